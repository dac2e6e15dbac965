/*
 * Finds every ViewBinding class in its own package from the compiled class files, inflates each by
 * reflection, and checks that every public field holding a view or a nested binding is set.
 * `bindingClasses` lists the package's directories on the class path and loads the classes found
 * there; `inflate` picks the static inflate method with an attach flag, or the two-argument one
 * when there is none. An exception thrown inside inflate becomes an AssertionError naming the
 * binding.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import com.fendavex.etuberidemobile.droid.phone.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * Every binding class in the build inflates its layout through its own inflate() and finds all
 * its views. The classes are read from the class path, so bindings join the test as they join the
 * build.
 */
@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {

    @Test
    fun everyBindingInflatesItsLayoutWithAllItsViews() {
        // The context is wrapped in the app theme, so theme attributes in the layouts resolve.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val bindings = bindingClasses()
        // Without this guard, an empty scan would let the loop below pass without checking
        // anything.
        assertTrue("no binding class on the class path", bindings.isNotEmpty())

        for (type in bindings) {
            val binding = inflate(type, inflater, FrameLayout(context))
            // `fields` lists public fields only; a field is checked if its type is a View or a
            // ViewBinding.
            type.fields
                .filter { View::class.java.isAssignableFrom(it.type) || ViewBinding::class.java.isAssignableFrom(it.type) }
                .forEach { assertNotNull("${type.simpleName}.${it.name}", it.get(binding)) }
        }
    }

    private fun bindingClasses(): List<Class<*>> {
        val loader = javaClass.classLoader!!
        val packagePath = javaClass.getPackage()!!.name.replace('.', '/')
        // Only directory entries are read, so classes packed in a jar are skipped; names with '$'
        // (nested and generated classes) are dropped. `distinct` removes a name found in more than
        // one directory, classes are loaded without being initialized, and sorting keeps the order
        // stable.
        return loader.getResources(packagePath).toList()
            .filter { it.protocol == "file" }
            .flatMap { File(it.toURI()).listFiles()!!.toList() }
            .map { it.name }
            .filter { it.endsWith(".class") && '$' !in it }
            .distinct()
            .map { Class.forName("${javaClass.getPackage()!!.name}.${it.removeSuffix(".class")}", false, loader) }
            .filter { ViewBinding::class.java.isAssignableFrom(it) && it.declaredMethods.any { method -> method.name == "inflate" } }
            .sortedBy { it.name }
    }

    /** Uses inflate(inflater, parent, false), or inflate(inflater, parent) for a merge layout. */
    private fun inflate(type: Class<*>, inflater: LayoutInflater, parent: ViewGroup): Any {
        val withAttach = type.declaredMethods.firstOrNull {
            it.name == "inflate" && Modifier.isStatic(it.modifiers) && it.parameterTypes.size == 3 &&
                it.parameterTypes[2] == Boolean::class.javaPrimitiveType
        }
        try {
            // When no method with the flag exists, the two-argument form is used; if neither
            // exists, `getDeclaredMethod` throws.
            return withAttach?.invoke(null, inflater, parent, false)
                ?: type.getDeclaredMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                    .invoke(null, inflater, parent)
        } catch (e: InvocationTargetException) {
            // The exception thrown inside inflate is unwrapped, so the failure shows the inflation
            // error together with the binding's name.
            throw AssertionError("${type.simpleName}: ${e.targetException}", e.targetException)
        }
    }
}

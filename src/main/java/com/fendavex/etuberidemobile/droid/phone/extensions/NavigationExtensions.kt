package com.fendavex.etuberidemobile.droid.phone.extensions

import android.content.Intent
import android.util.SparseArray
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Gives each navigation graph its own NavHostFragment and back stack, one per bottom navigation
 * item. A graph's id must equal its item's id. Only the selected tab's host is attached and is the
 * primary navigation fragment, so back pops within that tab.
 *
 * onNavItemSelectedHandler sees every selected item first; when it returns true the item was
 * handled there and the tab does not change.
 */
fun BottomNavigationView.setupWithNavController(
    navGraphIds: List<Int>,
    fragmentManager: FragmentManager,
    containerId: Int,
    intent: Intent,
    onNavItemSelectedHandler: (MenuItem) -> Boolean,
): LiveData<NavController> {
    val graphIdToTagMap = SparseArray<String>()
    val selectedNavController = MutableLiveData<NavController>()

    navGraphIds.forEachIndexed { index, navGraphId ->
        val fragmentTag = "bottomNavigation#$index"
        val navHostFragment = obtainNavHostFragment(fragmentManager, fragmentTag, navGraphId, containerId)
        val graphId = navHostFragment.navController.graph.id
        graphIdToTagMap.put(graphId, fragmentTag)

        if (selectedItemId == graphId) {
            selectedNavController.value = navHostFragment.navController
            fragmentManager.beginTransaction()
                .attach(navHostFragment)
                .setPrimaryNavigationFragment(navHostFragment)
                .commitNow()
        } else {
            fragmentManager.beginTransaction()
                .detach(navHostFragment)
                .commitNow()
        }
    }

    setOnItemSelectedListener { item ->
        if (onNavItemSelectedHandler(item) || fragmentManager.isStateSaved) {
            return@setOnItemSelectedListener false
        }
        val selectedTag = graphIdToTagMap[item.itemId] ?: return@setOnItemSelectedListener false
        val selectedFragment = fragmentManager.findFragmentByTag(selectedTag) as NavHostFragment

        val transaction = fragmentManager.beginTransaction()
        for (i in 0 until graphIdToTagMap.size()) {
            val tag = graphIdToTagMap.valueAt(i)
            if (tag != selectedTag) {
                fragmentManager.findFragmentByTag(tag)?.let { transaction.detach(it) }
            }
        }
        transaction
            .attach(selectedFragment)
            .setPrimaryNavigationFragment(selectedFragment)
            .setReorderingAllowed(true)
            .commit()
        selectedNavController.value = selectedFragment.navController
        true
    }

    // A deep link in the launch intent selects the tab whose graph handles it.
    navGraphIds.forEachIndexed { index, _ ->
        val navHostFragment = fragmentManager.findFragmentByTag("bottomNavigation#$index") as NavHostFragment
        if (navHostFragment.navController.handleDeepLink(intent) &&
            selectedItemId != navHostFragment.navController.graph.id
        ) {
            selectedItemId = navHostFragment.navController.graph.id
        }
    }

    return selectedNavController
}

private fun obtainNavHostFragment(
    fragmentManager: FragmentManager,
    fragmentTag: String,
    navGraphId: Int,
    containerId: Int,
): NavHostFragment {
    // Restored hosts are found by tag, so their back stacks survive recreation.
    val existingFragment = fragmentManager.findFragmentByTag(fragmentTag) as NavHostFragment?
    existingFragment?.let { return it }
    val navHostFragment = NavHostFragment.create(navGraphId)
    fragmentManager.beginTransaction()
        .add(containerId, navHostFragment, fragmentTag)
        .commitNow()
    return navHostFragment
}

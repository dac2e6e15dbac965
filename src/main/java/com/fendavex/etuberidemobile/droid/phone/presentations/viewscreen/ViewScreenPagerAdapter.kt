package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber
import com.fendavex.etuberidemobile.droid.phone.presentations.map.MapFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemViewFragment

/**
 * Fragment container adapter for the view numbers of a [ViewNumberSet].
 *
 * Each item is a [FrameLayout] that is used to attach the fragment of its view number.
 * With more than one view number the item count is effectively infinite, so that the
 * pager can scroll to the left and right without end.
 *
 * @param isViewScreen - passed on to the created fragments
 */
class ViewScreenPagerAdapter(
    parent: Fragment,
    viewNumberSet: ViewNumberSet,
    private val isViewScreen: Boolean,
) : RecyclerView.Adapter<ViewScreenPagerAdapter.ViewHolder>() {

    private val fragmentManager = parent.childFragmentManager
    private val lifecycle = parent.lifecycle

    var viewNumbers = viewNumberSet.asList()
        set(value) {
            field = value
            createFragments()
        }

    var fragmentList = mutableListOf<Fragment>()

    private fun createFragments() {
        fragmentList = viewNumbers.map { viewNumber ->
            fragmentList.firstOrNull { it.tag == viewNumber.toString() }
                ?: if (viewNumber == ViewNumber.MAP.pageNumber) {
                    MapFragment.newInstance(isViewScreen)
                } else {
                    ItemViewFragment.newInstance(ViewNumber.fromValue(viewNumber), isViewScreen)
                }
        }.toMutableList()
    }

    /**
     * @return true if the viewNumbers are empty
     */
    internal fun isEmpty(): Boolean {
        return viewNumbers.isEmpty()
    }

    override fun getItemCount(): Int {
        // A single view number is not looped. Otherwise the count is effectively endless, and
        // positions are wrapped with getActualPosition.
        return if (viewNumbers.size == 1) 1 else Int.MAX_VALUE
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(getCurrentViewNumber(position))
    }

    /**
     * Create a [ViewHolder] that contains the [container] to attach
     * [fragments] to
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val container = FrameLayout(parent.context).also {
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.id = ViewCompat.generateViewId()
            // The container gets a new generated id each time it is created, so its view state is
            // not saved or restored.
            it.isSaveEnabled = false
        }


        return ViewHolder(container)
    }

    /**
     * #################################################################################################################
     * #################################### ViewHolder - Start ######################################
     * #################################################################################################################
     */

    class ViewHolder(val container: FrameLayout) : RecyclerView.ViewHolder(container)
    /**
     * #################################################################################################################
     * #################################### ViewHolder - End ########################################
     * #################################################################################################################
     */

    override fun getItemViewType(position: Int): Int {
        return getCurrentViewNumber(position).let { indexOfViewNumber(it) }
    }



    /**
     * Place the fragment matched to the position of [holder], when the holder is attached to the window.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // re-create the fragments if the list has been cleared
        if (fragmentList.isEmpty()) {
            createFragments()
        }
        val fragment = fragmentList[getItemViewType(holder.adapterPosition)]
        if(fragment is MapFragment) {
            fragment.onViewAttachedToWindow()
        }
        placeFragmentInViewHolder(holder, fragment)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        // The fragment view leaves the container on detach so that it can be moved into another
        // holder later.
        if (holder.container.childCount > 0) {
            holder.container.removeAllViews()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    fun reCreateFragments() {
        // commitNow removes every fragment before the list is cleared and refilled. Their views
        // are taken out of the containers first.
        fragmentManager.beginTransaction().run {
            fragmentList.forEach {
                (it.view?.parent as? ViewGroup)?.removeAllViews()
                remove(it)
            }
            commitNow()
        }
        fragmentList.clear()
        createFragments()
        notifyDataSetChanged()
    }

    fun getActualCount(): Int = viewNumbers.size

    /**
     * For a non-zero position an empty viewNumbers list divides by zero, so positions are only
     * valid while the list is non-empty.
     */
    fun getActualPosition(position: Int) =
        if (position == 0) 0
        else position % viewNumbers.size

    /**
     * Used to set the ViewPager item to some index in the middle, so that the adapter can scroll to the left &
     * right infinitely
     */
    fun getCurrentItemPosition(index: Int): Int {
        // Picks a start near the middle whose wrapped position equals index, leaving room to
        // scroll both ways. With 4 view numbers: 1073741823 - 3 + index = 1073741820 + index, and
        // 1073741820 % 4 = 0.
        return if (viewNumbers.size == 1) 0 else
            (Int.MAX_VALUE / 2).let { it - (it % viewNumbers.size) + index }
    }

    /**
     * @return the view number for the given position that has been wrapped in the [viewNumbers] list
     */
    fun getCurrentViewNumber(position: Int): Int {
        return viewNumbers[getActualPosition(position)]
    }

    /**
     * @return the index of a [viewNumber]
     */
    fun indexOfViewNumber(viewNumber: Int): Int =
        viewNumbers.indexOf(viewNumber)

    /**
     * Add a [fragment] for the view number at [position] to the [fragmentList] and notify the view that
     * a new item has been added
     */
    fun addItem(position: Int, fragment: Fragment) {
        val index = indexOfViewNumber(getCurrentViewNumber(position))
        fragmentList.add(index, fragment)
        notifyItemInserted(position)
    }

    /**
     * Remove the fragment for the view number at [position] from the [fragmentList] and notify the view that
     * the item has been removed
     */
    fun removeItem(position: Int) {
        val index = indexOfViewNumber(getCurrentViewNumber(position))
        val fragment = fragmentList.removeAt(index)
        // Unlike reCreateFragments, this removal is committed asynchronously.
        fragmentManager.beginTransaction().remove(fragment).commit()

        notifyItemRemoved(position)
    }

    private fun scheduleViewAttach(fragment: Fragment, container: FrameLayout) {
        // false limits the callback to fragments of this manager. It unregisters itself after the
        // first view created for the given fragment.
        fragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(
                    fm: FragmentManager,
                    f: Fragment,
                    v: View,
                    savedInstanceState: Bundle?
                ) {
                    if (f == fragment) {
                        fm.unregisterFragmentLifecycleCallbacks(this)
                        addViewToContainer(v, container)
                    }
                }
            },
            false
        )
    }

    fun addViewToContainer(v: View?, container: FrameLayout) {
        if (container.childCount > 0) {
            container.removeAllViews()
        }

        // A view can have only one parent, so it is removed from the old one before addView.
        v?.parent?.let { (it as ViewGroup).removeView(v) }
        container.addView(v)
    }

    /**
     * Place a [fragment] inside a [holder], and call
     * [scheduleViewAttach] if there is no [View]
     */
    fun placeFragmentInViewHolder(holder: ViewHolder, fragment: Fragment) {
        val view = fragment.view
        val container = holder.container

        // The fragment was added but has no view yet, so its view is attached once it is created.
        if (fragment.isAdded && view == null) {
            scheduleViewAttach(fragment, container)
        } else if (fragment.isAdded && view != null && view.parent != null) {
            // The view is already in a container; it is moved only if that is a different one.
            if (view.parent != container) {
                addViewToContainer(view, container)
            }
        } else if (fragment.isAdded) {
            addViewToContainer(view, container)
        } else {
            // Fragment transactions cannot be committed after the state has been saved.
            if (!fragmentManager.isStateSaved()) {
                // This must be registered before commitNow, because commitNow creates the view at
                // once and the callback would otherwise be missed.
                scheduleViewAttach(fragment, container)
                fragmentManager.beginTransaction()
                    .add(fragment, getCurrentViewNumber(holder.adapterPosition).toString())
                    .commitNow()

            } else {
                // wait until the state is no longer saved to attach the fragment to the ViewHolder
                if (!fragmentManager.isDestroyed) {
                    // On the first lifecycle event after the state is restored, placement is
                    // retried, but only if the container is still attached.
                    lifecycle.addObserver(object : LifecycleEventObserver {
                        override fun onStateChanged(
                            source: LifecycleOwner,
                            event: Lifecycle.Event
                        ) {
                            if (!fragmentManager.isStateSaved()) {
                                source.lifecycle.removeObserver(this)
                                if (ViewCompat.isAttachedToWindow(holder.container)) {
                                    placeFragmentInViewHolder(holder, fragment)
                                }
                            }
                        }
                    })
                }
            }
        }
    }
}

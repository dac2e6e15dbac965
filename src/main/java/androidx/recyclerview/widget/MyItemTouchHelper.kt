package androidx.recyclerview.widget

/**
 * The item touch helper of the bike list: drag to reorder and swipe, as ItemTouchHelper does it.
 * SimpleCallback takes the drag and swipe directions; getDragDirs may return 0 to stop dragging.
 */
open class MyItemTouchHelper(callback: ItemTouchHelper.Callback) : ItemTouchHelper(callback) {

    abstract class SimpleCallback(dragDirs: Int, swipeDirs: Int) :
        ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs)
}

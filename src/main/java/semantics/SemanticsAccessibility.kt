/*
 * Fills AccessibilityNodeInfoCompat collection and collection-item info for semantics nodes. A
 * node whose a() entry is present gets collection info from that entry's b() and a() values.
 * Otherwise, for a node with a z() entry, the children that pass the A() check are counted as one
 * row or one column, depending on isLayoutHorizontal. setCollectionItemInfo repeats that child
 * scan from the parent and places the node by how many of those siblings sort before it.
 */
package semantics

import G0.b_2
import G0.k_2
import G0.n_2
import G0.q_2
import androidx.compose.ui.geometry.Offset
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import kotlin.math.abs

private fun List<n_2>.isLayoutHorizontal(): Boolean {
    if (size < 2) {
        // Fewer than two items are treated as a horizontal layout.
        return true
    }

    // Gaps are taken only between neighbours in list order, not between every pair.
    val distances = this
        .zipWithNext { a, b ->
            Offset(abs(a.i().g().x - b.i().g().x),
                   abs(a.i().g().y - b.i().g().y))
        }

    // The gaps are summed. Two items 100 apart in x and 0 in y give (100,
    // 0), so horizontal.
    val diff = distances.reduce { acc, offset -> acc + offset }
    // Ties count as vertical: points (0,0) and (30,30) give (30,30), and 30 < 30 is false.
    return diff.y < diff.x

}

fun n_2.isCollection(): Boolean {
    return k_2.a(n(), q_2.a_6.a()) != null ||
           k_2.a(n(), q_2.a_6.z()) != null

}

private fun b_2.isRangeInvalid(): Boolean = this.b() < 0 || this.a() < 0

fun n_2.setRangeInfo(info: AccessibilityNodeInfoCompat) {
    k_2.a(n(), q_2.a_6.a())?.let { progressBarRangeInfo ->
        info.setCollectionInfo(progressBarRangeInfo.toRangeInfo())
        return
    }

    var items: MutableList<n_2> = mutableListOf()
    val collection = k_2.a(n(), q_2.a_6.z())
    if (collection != null) {
        t().forEach { item ->
            val selectable = item.n().g(q_2.a_6.A())
            if (selectable) {
                items.add(item)
            }
        }
    }

    if (items.isNotEmpty()) {
        val isHorizontal = items.isLayoutHorizontal()
        // Three horizontal items give 1 row and 3 columns; three vertical ones give 3 rows and 1
        // column.
        val columnCount = if(isHorizontal) items.size else 1
        val rowCount = if(isHorizontal) 1 else items.size

        info.setCollectionInfo(AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(rowCount, columnCount, false, 0))
    }
}

fun n_2.setCollectionItemInfo(info: AccessibilityNodeInfoCompat) {
    val collectionItem = k_2.a(n(), q_2.a_6.b())
    val parentSemanticsNode = r() ?: return
    val parentCollectionInfo = k_2.a(parentSemanticsNode.n(), q_2.a_6.z()) ?: return
    val parentRangeInfo = k_2.a(parentSemanticsNode.n(), q_2.a_6.a())
    // A parent whose a() entry holds a negative value gets no item info for its children here.
    if (parentRangeInfo?.isRangeInvalid() == true) {
        return
    }
    val isSelectable = n().g(q_2.a_6.A())
    if (!isSelectable) {
        return
    }
    var items: MutableList<n_2> = mutableListOf()
    var index = 0
    parentSemanticsNode.t().forEach { item ->
        val selectable = item.n().g(q_2.a_6.A())
        if (selectable) {
            items.add(item)
            // Counts selectable siblings whose q().o0() is smaller than this node's; two such
            // siblings in a horizontal list give column 2.
            if(item.q().o0() < q().o0()) {
                index++
            }
        }
    }

    if (items.isNotEmpty()) {
        val isHorizontal = items.isLayoutHorizontal()
        val rowIndex = if(isHorizontal) 0 else index
        val rowSpan = 1
        val columnIndex = if(isHorizontal) index else 0
        val columnSpan = 1
        val subList = false

        val itemInfo = AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
            rowIndex,
            rowSpan,
            columnIndex,
            columnSpan,
            subList,
            n().p(q_2.a_6.A()) { false }
        )
        itemInfo?.let {
            info.setCollectionItemInfo(itemInfo)
        }
    }
}

private fun b_2.toRangeInfo(): AccessibilityNodeInfoCompat.CollectionInfoCompat {
    // Maps b() to the row count and a() to the column count, as a flat collection with no
    // selection mode.
    return AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(b(), a(), false, 0)
}

package com.quavazo.mynews360

/**
 * Possible block types. The constructor is fine for most purposes. However, if blocks are stored in
 * the database and / or restored from local storage, the appropriate number should be assigned to
 * [value].
 *
 * @property value Numeric value of the block type.
 * @constructor Internal value which corresponds to an Int.
 */
enum class BlockType(val value: Int) {
    /**
     * These numbers may be stored and restored, so keep each value fixed when adding or reordering
     * entries.
     */
    CATEGORY(1),        // A category block containing stories and a category name.
    PERKS(2),           // A My Page block, not attached to a category, with no story count.
    CUSTOM(3),          // A block that can show anything, e.g. a simple drawable.
    LIST_HEADER(4),     // Header displayed for blocks in a list instead of inside a grid.
    PUZZLE(5),
    SPORT(6);            // A sport block
}

package com.example.photopicker.view

/**
 * Grid gaps of one size between columns and between rows.
 */
class GridSpacingItemDecoration(spanCount: Int, spacing: Int, includeEdge: Boolean) :
    GridVHSpacingItemDecoration(spanCount, spacing, spacing, includeEdge)

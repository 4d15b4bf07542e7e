/*
 * Draws a rectangle selection over the view, filled with a translucent overlay and a white border,
 * with a drag icon on its top-left corner and a resize icon on its bottom-right corner. The shared
 * selectionRect is changed in place by onSizeChanged and onTouchEvent, and onDraw repaints it
 * after each invalidate. The first non-zero size sets a default rectangle at the bottom centre. A
 * touch sequence then runs in order: ACTION_DOWN picks a mode, each ACTION_MOVE moves or resizes
 * the rectangle within the view's bounds, and ACTION_UP or ACTION_CANCEL clears the mode.
 */
package com.my.peiyinapp.ui.tools.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.my.peiyinapp.R

class SubtitleSelectorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(2f)
    }

    private val overlayPaint = Paint().apply {
        color = Color.parseColor("#823A80FF") // 半透明遮罩
    }

    private var selectionRect = RectF(200f, 200f, 600f, 400f)
    /**
     * Side of the square touch area centred on the bottom-right corner, used by isInResizeHandle.
     */
    private val handleSize = dpToPx(30f)

    private var dragMode: DragMode = DragMode.NONE
    /**
     * Set once, so later size changes leave the rectangle where it is.
     */
    private var sizeInitialized = false
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    /**
     * Lower limits for the rectangle's size during resize and clamping. At density 2, minWidth is
     * 120px.
     */
    private val minWidth = dpToPx(60f)
    private val minHeight = dpToPx(40f)


    private val dragBitmap: Bitmap =
        BitmapFactory.decodeResource(resources, R.mipmap.ic_drag)
    private val resizeBitmap: Bitmap =
        BitmapFactory.decodeResource(resources, R.mipmap.ic_resize)

    init {
        isClickable = true
        isFocusable = true
    }

    private fun getSubtitleRect(): RectF {
        return RectF(selectionRect)
    }

    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRect(selectionRect, overlayPaint)

        canvas.drawRect(selectionRect, borderPaint)

        val halfHandle = handleSize / 2
        // The bitmaps are drawn at their own pixel size, with their top-left corner offset by half
        // of handleSize from the rectangle corner.
        canvas.drawBitmap(
            dragBitmap,
            selectionRect.left - halfHandle,
            selectionRect.top - halfHandle,
            null
        )
        canvas.drawBitmap(
            resizeBitmap,
            selectionRect.right - halfHandle,
            selectionRect.bottom - halfHandle,
            null
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs only on the first non-zero size. Example at density 2 with w=1080 and h=1920: the
        // size is 290x106, left is (1080-290)/2=395, top is 1920-106-40=1774, and the rectangle is
        // (395,1774,685,1880).
        if (!sizeInitialized && w > 0 && h > 0) {
            sizeInitialized = true
            val defaultWidth = dpToPx(145f)
            val defaultHeight = dpToPx(53f)
            val padding = dpToPx(20f)
            // 水平居中
            val left = (w - defaultWidth) / 2
            // 垂直位于底部，留出 padding
            val top = h - defaultHeight - padding
            selectionRect.set(left, top, left + defaultWidth, top + defaultHeight)
            invalidate()
        }
    }
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Deltas come from screen coordinates. The handle hit test below uses view-local event.x
        // and event.y.
        val x = event.rawX
        val y = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = x
                lastTouchY = y
                // A press inside the handle square resizes. A press anywhere else in the view,
                // even outside the rectangle, moves it.
                dragMode = if (isInResizeHandle(event.x, event.y)) {
                    DragMode.RESIZE
                } else {
                    DragMode.MOVE
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastTouchX
                val dy = y - lastTouchY

                when (dragMode) {
                    DragMode.MOVE -> {
                        selectionRect.offset(dx, dy)
                        clampSelectionToBounds()
                    }

                    DragMode.RESIZE -> {
                        val maxRight = width.toFloat()
                        val maxBottom = height.toFloat()

                        // 预测缩放后的右边界和下边界
                        val newRight = selectionRect.right + dx
                        val newBottom = selectionRect.bottom + dy

                        val newWidth = newRight - selectionRect.left
                        val newHeight = newBottom - selectionRect.top

                        // 限制宽度不能小于最小宽度，且右边界不能超过视图宽度
                        if (newWidth >= minWidth && newRight <= maxRight) {
                            selectionRect.right = newRight
                        } else if (newRight > maxRight) {
                            // 右边界超出视图，左上角位置固定，宽度只能缩小到允许最大值
                            selectionRect.right = maxRight
                            // 但是如果缩小导致宽度小于最小宽度，就自动调整右边界为左边+最小宽度
                            if (selectionRect.width() < minWidth) {
                                selectionRect.right = selectionRect.left + minWidth
                            }
                        }

                        // 限制高度不能小于最小高度，且下边界不能超过视图高度
                        if (newHeight >= minHeight && newBottom <= maxBottom) {
                            selectionRect.bottom = newBottom
                        } else if (newBottom > maxBottom) {
                            selectionRect.bottom = maxBottom
                            if (selectionRect.height() < minHeight) {
                                selectionRect.bottom = selectionRect.top + minHeight
                            }
                        }
                    }

                    else -> {}
                }
                // Each move stores the current point, so the next delta counts only from this
                // event.
                lastTouchX = x
                lastTouchY = y
                invalidate()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragMode = DragMode.NONE
            }
        }
        // Returning true from ACTION_DOWN is what delivers the following MOVE and UP events to
        // this view.
        return true
    }

    private fun isInResizeHandle(x: Float, y: Float): Boolean {
        val half = handleSize / 2
        val handleRect = RectF(
            selectionRect.right - half,
            selectionRect.bottom - half,
            selectionRect.right + half,
            selectionRect.bottom + half
        )
        return handleRect.contains(x, y)
    }


    /**
     * Moves the whole rectangle back inside the view without changing its size. It then widens or
     * heightens the rectangle to the minimum, anchored at left or top, and shifts it back if that
     * pushes it past the far edge. Example with a view width of 1000: left=-30 and right=170
     * becomes 0 and 200.
     */
    private fun clampSelectionToBounds() {
        val maxW = width.toFloat()
        val maxH = height.toFloat()

        selectionRect.apply {
            // 平移修正，保证不能出边界
            if (left < 0) {
                val dx = -left
                left += dx
                right += dx
            }
            // The right and bottom checks run after the left and top checks. So if the rectangle
            // is larger than the view, it ends flush with the right and bottom edges.
            if (right > maxW) {
                val dx = right - maxW
                right -= dx
                left -= dx
            }
            if (top < 0) {
                val dy = -top
                top += dy
                bottom += dy
            }
            if (bottom > maxH) {
                val dy = bottom - maxH
                bottom -= dy
                top -= dy
            }

            // 宽高最小限制
            if (width() < minWidth) {
                right = left + minWidth
                if (right > maxW) {
                    right = maxW
                    left = right - minWidth
                }
            }
            if (height() < minHeight) {
                bottom = top + minHeight
                if (bottom > maxH) {
                    bottom = maxH
                    top = bottom - minHeight
                }
            }
        }
    }

    /**
     * NONE covers the time between gestures, so ACTION_MOVE does nothing to the rectangle until a
     * new ACTION_DOWN sets a mode.
     */
    enum class DragMode {
        NONE, MOVE, RESIZE
    }
}

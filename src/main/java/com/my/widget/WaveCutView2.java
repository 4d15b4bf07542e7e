/*
 * Draws a horizontal range selector over a duration. It shows two draggable handle bitmaps whose
 * inner edges mark the start and end, a translucent white mask over the parts outside the
 * selection, the start time above and the end time below. In onDraw, handle x positions and
 * startSec/endSec convert both ways through the track width pxPerMinute * 60, offset by 22dp.
 * setRange and its wrappers set needLoad so the next draw places the handles from the times; drags
 * move the handles and each draw converts them back to times. onTouchEvent hit-tests the handle
 * rectangles built in onDraw, and on release reports the last drawn times to
 * OnRangeChangeListener.
 */
package com.my.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytts.codec.R;
import com.my.peiyinapp.bl.common.DisplayHelper;

import com.my.peiyinapp.util.DurationFormatter;
import com.my.peiyinapp.util.DecimalUtil;

public class WaveCutView2 extends View {
    private Paint paint;
    private Paint bgPaint;
    private TextPaint textPaint;

    /**
     * Only updated by onMeasure when the spec is EXACTLY; otherwise the earlier value, initially
     * 0, is kept.
     */
    int viewWidth;
    int viewHeight;
    private int centerY;
    /**
     * When true, the next onDraw positions the handles from startSec/endSec and then clears this
     * flag.
     */
    boolean needLoad = false;

    // 剪切框属性
    boolean isDraggingLeft;
    boolean isDraggingRight;
    /**
     * Handle edges in view pixels; leftHandleRight and rightHandleLeft are the inner edges that
     * bound the selection, and each handle is handleWidth wide.
     */
    float leftHandleLeft; // 左侧手柄左边界
    float leftHandleRight;
    float rightHandleLeft;
    float rightHandleRight;
    // 触摸控制
    float lastTouchX;
    private int handleWidth;

    private float pxPerMinute;
    Context mContext;
    /**
     * Start and end in the same unit as totalDur; setRange writes them, and every onDraw rewrites
     * them from the current handle positions.
     */
    int startSec;
    int endSec;
    long totalDur;
    private Bitmap leftHandleBitmap; // 左侧手柄图片
    private Bitmap rightHandleBitmap;
    /**
     * Built fresh in each onDraw and read by onTouchEvent for hit testing and drag offsets, so
     * touches rely on at least one draw having happened.
     */
    RectF leftCutRect,rightHandleRect;

    public WaveCutView2(Context context) {
        super(context);
        init(context);
    }

    public WaveCutView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveCutView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets up the text paint (12dp, gray), a 17dp handle width, the two handle bitmaps and a fully
     * transparent background paint.
     */
    private void init(Context context) {
        mContext = context;
        DisplayHelper.dp2px(context, 26);
        DisplayHelper.dp2px(context, 18);
        DisplayHelper.dp2px(context, 18);
        DisplayHelper.dp2px(context, 18);
        DisplayHelper.dp2px(context, 18);
        DisplayHelper.dp2px(context, 18);
        DisplayHelper.dp2px(context, 26);
        DisplayHelper.dp2px(context, 38);
        paint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayHelper.dp2px(context, 12));
        textPaint.setColor(Color.parseColor("#666666"));
        // 初始化手柄尺寸
        handleWidth = DisplayHelper.dp2px(context, 17);

        // 左侧手柄
        Bitmap originalLeft = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_left2);
        leftHandleBitmap = originalLeft;

        // 右侧手柄
        Bitmap originalRight = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_right2);
        rightHandleBitmap = originalRight;

        // 初始化背景画笔
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#00000000"));
    }


    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }


    /**
     * Sets up geometry first, then draws background, masks, time labels and handles, so the
     * handles sit on top of the masks.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Maps times to pixels: with a track of pxPerMinute * 60 = 600px, totalDur 120 and
        // startSec 30, leftHandleRight becomes 600 * 30 / 120 = 150px plus 22dp. This divides by
        // totalDur, so setTotalDur must hold a nonzero value before a loaded draw.
        if (needLoad) {
            centerY = (viewHeight - DisplayHelper.dp2px(mContext, 20)) / 2;
            pxPerMinute = DecimalUtil.computeUnit(viewWidth - handleWidth * 2 - DisplayHelper.dp2px(mContext, 12) + "", "60", 2);
            DecimalUtil.computeUnit("" + pxPerMinute * 2, "3", 2);
            leftHandleRight = (pxPerMinute * 60 * startSec / totalDur) + DisplayHelper.dp2px(mContext, 22);
            leftHandleLeft = leftHandleRight - handleWidth;
            rightHandleLeft = (pxPerMinute * 60 * endSec / totalDur) + DisplayHelper.dp2px(mContext, 22);
            rightHandleRight = rightHandleLeft + handleWidth;
            needLoad = false;
        } else if (centerY == 0) {
            centerY = (viewHeight - DisplayHelper.dp2px(mContext, 20)) / 2;
            pxPerMinute = DecimalUtil.computeUnit(viewWidth - handleWidth * 2 - DisplayHelper.dp2px(mContext, 12) + "", "60", 2);
            DecimalUtil.computeUnit("" + pxPerMinute * 2, "3", 2);
            leftHandleLeft = 0;
            leftHandleRight = handleWidth;
            rightHandleLeft = viewWidth - handleWidth;
            rightHandleRight = viewWidth;
        }
        // 1. 绘制背景
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#303030"));
        paint.setStrokeWidth(DisplayHelper.dp2px(mContext, 0.5f));
        // 创建RectF对象，定义矩形的边界
        RectF rect = new RectF();
        rect.left = 0; // 左边界
        rect.top = 0; // 上边界
        rect.right = viewWidth; // 右边界
        rect.bottom = viewHeight - DisplayHelper.dp2px(mContext, 20); // 下边界

        // 绘制圆角矩形
        canvas.drawRoundRect(rect, DisplayHelper.dp2px(mContext, 2), DisplayHelper.dp2px(mContext, 2),
                bgPaint);
        // 2. 绘制选区外的遮罩
        paint = new Paint();
        if (leftHandleLeft >= DisplayHelper.dp2px(mContext, 22))
            paint.setColor(Color.GRAY);
        else
            paint.setColor(Color.parseColor("#06CEBD"));
        // The left mask runs from 0 to the middle of the left handle and is skipped when the
        // handle touches the left edge.
        if (leftHandleLeft > 0) {
            paint.setColor(Color.parseColor("#80FFFFFF"));
            RectF rectF = new RectF(0, 0 + DisplayHelper.dp2px(mContext, 23), leftHandleLeft + ((leftHandleRight - leftHandleLeft) / 2), viewHeight - DisplayHelper.dp2px(mContext, 23));
            canvas.drawRoundRect(rectF, 0, 0, paint);
        }
        paint.setColor(Color.parseColor("#00000000"));
        // The selection between the inner edges is filled with a transparent color, leaving the
        // content visible there.
        RectF rectF = new RectF(leftHandleRight, 0 + DisplayHelper.dp2px(mContext, 23), rightHandleLeft, viewHeight - DisplayHelper.dp2px(mContext, 23));
        canvas.drawRoundRect(rectF, 0, 0, paint);
        if (rightHandleRight < viewWidth) {
            paint.setColor(Color.parseColor("#80FFFFFF"));
            RectF rectF2 = new RectF(rightHandleRight - ((rightHandleRight - rightHandleLeft) / 2), 0 + DisplayHelper.dp2px(mContext, 23), viewWidth, viewHeight - DisplayHelper.dp2px(mContext, 23));
            canvas.drawRoundRect(rectF2, 0, 0, paint);
        }

        // 3. 根据手柄位置换算时间并绘制时间文本
        float startTime = totalDur * (leftHandleRight - DisplayHelper.dp2px(mContext, 22)) / (pxPerMinute * 60);
        String startText = DurationFormatter.format((long) startTime);
        float startTextWidth = measureTextWidth(startText);
        // Positions before the track start show "00:00" and set startSec to 0; positions past the
        // track end show the total and set startSec to totalDur; otherwise startSec is the
        // truncated time and the label is centered over the handle, clamped at x = 0.
        if (leftHandleRight < DisplayHelper.dp2px(mContext, 22)) {
            float x = leftHandleRight - startTextWidth / 2;
            startSec = 0;
            canvas.drawText("00:00", x < 0 ? 0 : x, DisplayHelper.dp2px(mContext, 15), textPaint);
        } else if (leftHandleRight > DisplayHelper.dp2px(mContext, 22) + pxPerMinute * 60) {
            String totalText = DurationFormatter.format(totalDur);
            startSec = (int) totalDur;
            canvas.drawText(totalText, leftHandleRight - startTextWidth / 2, DisplayHelper.dp2px(mContext, 15), textPaint);
        } else {
            startSec = (int) startTime;
            float x = (leftHandleRight - leftHandleLeft - startTextWidth) / 2 + leftHandleLeft;
            canvas.drawText("" + startText, x < 0 ? 0 : x, DisplayHelper.dp2px(mContext, 15), textPaint);
        }
        // The end time uses the right handle's inner (left) edge, with the same clamping to 0 and
        // totalDur as the start time.
        float endTime = totalDur * (rightHandleLeft - DisplayHelper.dp2px(mContext, 22)) / (pxPerMinute * 60);
        String endText = DurationFormatter.format((long) endTime);
        float endTextWidth = measureTextWidth(endText);
        if (rightHandleLeft > DisplayHelper.dp2px(mContext, 22) + pxPerMinute * 60) {
            String totalText = DurationFormatter.format(totalDur);
            endSec = (int) totalDur;
            // End labels are drawn near the bottom, at viewHeight - 5dp, while start labels use a
            // 15dp baseline at the top.
            canvas.drawText(totalText, rightHandleLeft - endTextWidth / 2, viewHeight - DisplayHelper.dp2px(mContext, 5), textPaint);
        } else if (rightHandleLeft < DisplayHelper.dp2px(mContext, 22)) {
            endSec = 0;
            canvas.drawText("00:00", rightHandleLeft - startTextWidth / 2, viewHeight - DisplayHelper.dp2px(mContext, 5), textPaint);
        } else {
            endSec = (int) endTime;
            canvas.drawText(endText, (rightHandleRight - rightHandleLeft - endTextWidth) / 2 + rightHandleLeft, viewHeight - DisplayHelper.dp2px(mContext, 5), textPaint);
        }

        paint.setColor(Color.WHITE);
        // 4. 绘制左剪切矩形
        leftCutRect = new RectF();
        // The left handle image spans from 22dp down to the bottom, leaving the top strip for the
        // start label.
        leftCutRect.set(leftHandleLeft, DisplayHelper.dp2px(mContext, 22), leftHandleRight, viewHeight);
        canvas.drawBitmap(leftHandleBitmap, null, leftCutRect, paint);

        // 5. 绘制右剪切矩形
        rightHandleRect = new RectF();
        // The right handle image spans from the top to 22dp above the bottom, leaving room for the
        // end label.
        rightHandleRect.set(rightHandleLeft, 0, rightHandleRight, viewHeight - DisplayHelper.dp2px(mContext, 22));
        canvas.drawBitmap(rightHandleBitmap, null, rightHandleRect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize;
        // The same local is reused for the height spec; a non-EXACTLY spec leaves that dimension
        // at its previous value.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            viewWidth = widthSize;
        }
        widthMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.getSize(heightMeasureSpec);
            viewHeight = widthSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // 检查是否点击在左侧手柄上
                if (lastTouchX > leftCutRect.left - handleWidth && lastTouchX < leftCutRect.right + handleWidth) {
                    isDraggingLeft = true;
                    // 阻止父View拦截触摸事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                // 检查是否点击在右侧手柄上
                else if (lastTouchX > rightHandleRect.left - handleWidth && lastTouchX < rightHandleRect.right + handleWidth) {
                    isDraggingRight = true;
                    // 阻止父View拦截触摸事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                // Returning false for touches away from both handles means this gesture's later
                // events are not delivered here.
                return false;

            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                // dx is the movement since the previous event, because lastTouchX is updated after
                // every move.
                float dx = currentX - lastTouchX;

                if (isDraggingLeft) {
                    // 拖动左侧手柄
                    leftHandleLeft = leftCutRect.left + dx;
                    leftHandleRight = leftCutRect.right + dx;
                    // Clamps the left handle to x >= 0 and keeps its right edge at least 1px
                    // before the right handle: with rightHandleLeft = 300 and a proposed right
                    // edge of 310, it becomes 299 and its left edge 299 - handleWidth.
                    if (leftHandleLeft < 0) {
                        leftHandleLeft = 0;
                        leftHandleRight = handleWidth;
                    }
                    if (leftHandleRight > rightHandleLeft - 1) {
                        // 当左侧手柄的 right 越过 rightHandleLeft - 1 时，固定右侧位置
                        leftHandleRight = rightHandleLeft - 1;
                        leftHandleLeft = leftHandleRight - handleWidth;
                    }
                    invalidate();
                } else if (isDraggingRight) {
                    // 拖动右侧手柄
                    rightHandleLeft = rightHandleRect.left + dx;
                    rightHandleRight = rightHandleRect.right + dx;
                    // Mirrors the left clamp: the handle stays inside viewWidth and at least 1px
                    // after leftHandleRight, keeping the fixed handleWidth.
                    if (rightHandleRight > viewWidth) {
                        rightHandleRight = viewWidth;
                        rightHandleLeft = rightHandleRight - handleWidth;
                    }
                    // 当右侧手柄的 left 越过 leftHandleRight + 1 时，调整右侧的 left 和 right
                    if (rightHandleLeft < leftHandleRight + 1) {
                        // 将右侧手柄的 left 设置为左侧手柄的 right + 1，并调整 right
                        rightHandleLeft = leftHandleRight + 1;
                        rightHandleRight = rightHandleLeft + handleWidth; // 固定宽度
                    }
                    invalidate();
                }

                lastTouchX = currentX;
                break;

            // Reports startSec/endSec as computed by the last onDraw, then ends the drag and lets
            // the parent intercept touches again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onRangeChanged(startSec, endSec);
                }
                isDraggingLeft = false;
                isDraggingRight = false;
                // 允许父View再次拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    private OnRangeChangeListener listener;

    /**
     * Receives the range both when a drag ends and whenever setRange is called from code.
     */
    public interface OnRangeChangeListener {
        void onRangeChanged(int start, int end);
    }

    public void setDragListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Caps the end at totalDur and keeps the current start.
     */
    public void setEndDur(int d) {
        if (d > totalDur)
            d = (int) totalDur;
        setRange(startSec, d);
    }

    /**
     * Resetting centerY forces the next onDraw to recompute geometry; with load false it also
     * moves the handles back to the edges.
     */
    public void setLoad(boolean load) {
        needLoad = load;
        centerY = 0;
    }

    /**
     * Raises a negative start to 0 and keeps the current end.
     */
    public void setStartDur(int d) {
        if (d < 0)
            d = 0;
        setRange(d, endSec);
    }

    public void setTotalDur(long totalDur) {
        this.totalDur = totalDur;
        DurationFormatter.format(totalDur);
    }

    /**
     * 设置时间区间
     * 此方法会更新手柄位置并刷新视图，同时触发监听器回调（如果存在）
     *
     * @param startMs 起始时间
     * @param endMs   结束时间
     */
    public void setRange(int startMs, int endMs) {
        // Values must be in totalDur's unit, because handle positions use the ratio to totalDur;
        // drawing is deferred to onDraw through needLoad, and the listener is notified at once.
        startSec = startMs;
        endSec = endMs;
        needLoad = true;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(startMs, endMs);
        }
    }
}

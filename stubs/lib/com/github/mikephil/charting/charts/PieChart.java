// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): a View that draws one slice per
// entry of its data set in the set's colours, each labelled, around a hole with the centre text.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View {
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final DecimalFormat format = new DecimalFormat("0.#");
    private PieData data;
    private boolean usePercentValues;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private int entryLabelColor = Color.WHITE;
    private float phaseY = 1;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
        invalidate();
    }

    /**
     * The description returned here is never drawn, whereas MPAndroidChart draws its description
     * text in a corner of the chart while it is enabled.
     */
    public Description getDescription() {
        return description;
    }

    /** Grows the slices from nothing to full size over durationMillis. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Colour value of the slice labels. */
    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /**
     * With no data only the white hole and the centre text are drawn, where MPAndroidChart shows
     * its no-data message; this view also draws no legend, and touch neither rotates nor
     * highlights slices as it does in the library.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        if (radius <= 0) {
            return;
        }
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        if (data != null && data.getDataSet() != null) {
            PieDataSet set = data.getDataSet();
            List<PieEntry> entries = set.getEntries();
            float total = 0;
            for (PieEntry entry : entries) {
                total += entry.getValue();
            }
            if (total > 0) {
                oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
                float angle = -90;
                for (int i = 0; i < entries.size(); i++) {
                    float sweep = entries.get(i).getValue() / total * 360 * phaseY;
                    paint.setColor(set.getColor(i));
                    canvas.drawArc(oval, angle, sweep, true, paint);
                    angle += sweep;
                }
                angle = -90;
                paint.setColor(entryLabelColor);
                for (int i = 0; i < entries.size(); i++) {
                    PieEntry entry = entries.get(i);
                    float sweep = entry.getValue() / total * 360 * phaseY;
                    if (entry.getValue() > 0) {
                        double middle = Math.toRadians(angle + sweep / 2);
                        float x = cx + (float) Math.cos(middle) * radius * 0.75f;
                        float y = cy + (float) Math.sin(middle) * radius * 0.75f;
                        String value = usePercentValues ? format.format(entry.getValue() / total * 100) + " %" : format.format(entry.getValue());
                        // Label and value are joined into one string in entryLabelColor, whereas
                        // MPAndroidChart draws the value and the entry label as separate texts,
                        // with the value in the data set's own value colour.
                        canvas.drawText(entry.getLabel() == null ? value : entry.getLabel() + " " + value, x, y + textSize / 3, paint);
                    }
                    angle += sweep;
                }
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(textSize * 1.2f);
            canvas.drawText(centerText.toString(), cx, cy + textSize / 3, paint);
        }
    }
}

package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The layout a view asks of its parent: size, margins, gravity and weight. Only the values that
 * were set are written; applying keeps the parent's own type of layout params when the view
 * already has some.
 */
public final class Blueprint {

    private final Integer width;
    private final Integer height;
    private final Integer leftMargin;
    private final Integer topMargin;
    private final Integer rightMargin;
    private final Integer bottomMargin;
    private final Integer gravity;
    private final Integer weight;

    private Blueprint(final Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.leftMargin = builder.leftMargin;
        this.topMargin = builder.topMargin;
        this.rightMargin = builder.rightMargin;
        this.bottomMargin = builder.bottomMargin;
        this.gravity = builder.gravity;
        this.weight = builder.weight;
    }

    /**
     * Writes this blueprint into the given params and returns them, to be set on the view again.
     * Without params a new set is made: LinearLayout params when a weight is asked for (only a
     * LinearLayout parent keeps it), FrameLayout params otherwise; both keep margins and gravity
     * when a parent converts them.
     */
    public ViewGroup.LayoutParams applyToLayoutParams(ViewGroup.LayoutParams existing) {
        ViewGroup.LayoutParams params = existing;

        if (params == null) {
            final int w = width != null ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
            final int h = height != null ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
            params = weight != null ? new LinearLayout.LayoutParams(w, h) : new FrameLayout.LayoutParams(w, h);
        }

        if (width != null) {
            params.width = width;
        }
        if (height != null) {
            params.height = height;
        }

        if (params instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;

            if (leftMargin != null) {
                marginParams.leftMargin = leftMargin;
            }
            if (topMargin != null) {
                marginParams.topMargin = topMargin;
            }
            if (rightMargin != null) {
                marginParams.rightMargin = rightMargin;
            }
            if (bottomMargin != null) {
                marginParams.bottomMargin = bottomMargin;
            }
        }

        if (params instanceof FrameLayout.LayoutParams) {
            if (gravity != null) {
                ((FrameLayout.LayoutParams) params).gravity = gravity;
            }
        } else if (params instanceof LinearLayout.LayoutParams) {
            if (gravity != null) {
                ((LinearLayout.LayoutParams) params).gravity = gravity;
            }
            if (weight != null) {
                ((LinearLayout.LayoutParams) params).weight = weight;
            }
        }

        return params;
    }

    public static final class Builder {
        private Integer width;
        private Integer height;
        private Integer leftMargin;
        private Integer topMargin;
        private Integer rightMargin;
        private Integer bottomMargin;
        private Integer gravity;
        private Integer weight;

        public Builder setLayoutWidth(final int width) {
            this.width = width;
            return this;
        }

        public Builder setLayoutHeight(final int height) {
            this.height = height;
            return this;
        }

        public Builder setLayoutLeftMargin(final int margin) {
            this.leftMargin = margin;
            return this;
        }

        public Builder setLayoutTopMargin(final int margin) {
            this.topMargin = margin;
            return this;
        }

        public Builder setLayoutRightMargin(final int margin) {
            this.rightMargin = margin;
            return this;
        }

        public Builder setLayoutBottomMargin(final int margin) {
            this.bottomMargin = margin;
            return this;
        }

        public Builder setLayoutGravity(final int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setLayoutWeight(final int weight) {
            this.weight = weight;
            return this;
        }

        public Blueprint build() {
            return new Blueprint(this);
        }
    }
}

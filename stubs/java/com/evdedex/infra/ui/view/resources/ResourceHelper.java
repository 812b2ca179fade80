// Stand-in for the chat SDK's ResourceHelper (applies branding colours to bubble views): only the members the bundled SDK files call.
package com.evdedex.infra.ui.view.resources;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ResourceHelper {

    private static GradientDrawable background(View view) {
        Drawable drawable = view == null ? null : view.getBackground();
        return drawable instanceof GradientDrawable ? (GradientDrawable) drawable.mutate() : null;
    }

    public static void updateBackgroundSolidColor(View view, int colorRes) {
        GradientDrawable drawable = background(view);
        if (drawable != null) {
            drawable.setColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    public static void updateBackgroundStrokeColor(View view, int colorRes, int widthRes) {
        GradientDrawable drawable = background(view);
        if (drawable != null) {
            int width = view.getResources().getDimensionPixelSize(widthRes);
            drawable.setStroke(width, ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    public static void updateTextColor(TextView view, int colorRes) {
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    public static void updateTextColorLink(TextView view, int colorRes) {
        if (view != null) {
            view.setLinkTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }
}

package com.evdedex.lp_structured_content.ui.visitor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evdedex.lp_structured_content.R;
import com.evdedex.lp_structured_content.data.model.actions.BaseAction;
import com.evdedex.lp_structured_content.data.model.actions.DatePickerAction;
import com.evdedex.lp_structured_content.data.model.actions.LinkAction;
import com.evdedex.lp_structured_content.data.model.actions.NavigateAction;
import com.evdedex.lp_structured_content.data.model.actions.PublishTextAction;
import com.evdedex.lp_structured_content.data.model.elements.ActionableElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.ElementStyle;
import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;
import com.evdedex.lp_structured_content.logger.SCLogHandler;
import com.evdedex.lp_structured_content.ui.OnSCActionClickListener;
import com.evdedex.lp_structured_content.ui.QRActionClickListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;

/**
 * Generic visitor for Structured Content elements, containing common logic for sub classes.
 *
 */
public abstract class BaseViewBuilderVisitor implements ElementVisitor {

    private static final String TAG = "BaseViewBuilderVisitor";

    @Nullable public QRActionClickListener mQuickRepliesActionListener = null;
    @NotNull public Context mContext;
    @Nullable public OnSCActionClickListener mGlobalListener;
    @NotNull public StructuredContentContainerOperations mStructuredContentContainerOperations;
    @Nullable public StructuredContentContainerUpdates mStructuredContentContainerUpdates;

    /**
     * Accumulates every description created by this visitor, so each call returns the text of all
     * elements visited so far.
     */
    @NotNull public StringBuilder mContentDescriptionStringBuilder;

    public BaseViewBuilderVisitor(@NotNull Context context,
                                  @Nullable OnSCActionClickListener globalListener,
                                  @NotNull StructuredContentContainerOperations structuredContentContainerOperations,
                                  @Nullable StructuredContentContainerUpdates structuredContentContainerUpdates) {
        mContext = context;
        mGlobalListener = globalListener;
        mStructuredContentContainerOperations = structuredContentContainerOperations;
        mStructuredContentContainerUpdates = structuredContentContainerUpdates;
        mContentDescriptionStringBuilder = new StringBuilder();
    }

    /**
     * Perform view click, for each element containing actions.
     *
     * @param actions           - Actions on the elements
     * @param actionableElement - Element
     * @param view              - Concrete view
     */
    private void onElementClick(@NotNull List<BaseAction> actions, ActionableElement actionableElement, View view) {
        activateActions(actions, actionableElement);
    }

    /**
     * Activate actions for each element.
     * Distribute action to concrete interface method.
     *
     * @param actions           - Actions on the elements
     * @param actionableElement - Element
     */
    public void activateActions(@NotNull List<BaseAction> actions, @Nullable ActionableElement actionableElement) {
        // With no listener, clicks are logged and dropped, and no action runs.
        if (mGlobalListener == null) {
            SCLogHandler.INSTANCE.w(TAG, "Ignore Structured Content Action performed. Null action listener.");
        } else {
            // actionableElement is dereferenced here even though it is declared nullable, so
            // callers must pass an element whenever a listener is set.
            JSONArray metadata = actionableElement.getMetadata();
            // Actions fire in list order, each as its own listener call; unknown action types are
            // logged and skipped without stopping the rest.
            for (BaseAction action : actions) {
                if (action instanceof LinkAction) {
                    SCLogHandler.INSTANCE.d(TAG, "Click instance of LinkAction");
                    mGlobalListener.onLinkActionClick(((LinkAction) action).getUri(), metadata);
                } else if (action instanceof NavigateAction) {
                    SCLogHandler.INSTANCE.d(TAG, "Click instance of NavigateAction");
                    mGlobalListener.onNavigateActionClick(((NavigateAction) action).getLatitude(), ((NavigateAction) action).getLongitude(), metadata);
                } else if (action instanceof PublishTextAction) {
                    SCLogHandler.INSTANCE.d(TAG, "Click instance of PublishTextAction");
                    // Publish-text actions send the action's own metadata, not the element
                    // metadata that the other action types receive.
                    mGlobalListener.onPublishTextActionClick(((PublishTextAction) action).getText(), ((PublishTextAction) action).getMetaData());
                } else if (action instanceof DatePickerAction) {
                    SCLogHandler.INSTANCE.d(TAG, "Click instance of DatePickerAction");
                    // Date picker actions pass only the action data and no element metadata.
                    mGlobalListener.onDatePickerActionClick(((DatePickerAction) action).getData());
                } else {
                    String errorText = "Unknown action detected: " + action;
                    SCLogHandler.INSTANCE.e(TAG, errorText);
                }
            }
        }
    }

    /**
     * Convert dp to pixel value.
     *
     * @param context - Context
     * @param dip     - dp value
     * @return pixel value
     */
    public int convertDip2Pixels(Context context, int dip) {
        Resources r = context.getResources();
        // The cast truncates, for example 10 dp at density 2.75 gives 27 px, not 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    }

    /**
     * Construct a {@link String} that will serve as the value of the views' content description for accessibility.
     *
     * @param elementContent - Element source
     *                       - SCApplyButtonElement
     *                       - SCBuildImageElement
     *                       - SCBuildSimpleTextElement
     *                       - SCBuildMapElement
     *                       - QuickReplies
     * @param tooltip        - Tooltip value. null means that there is no tooltip
     * @param label          - Element type
     * @param text           - Text value
     * @return accessibility content description
     */
    public String createElementContentDescription(@NotNull View elementContent, @NotNull String label, @NotNull String text, @Nullable String tooltip) {
        final String COMMA = ",";

        // Each part ends in ", ", and the order is label, tooltip, text, for example "Button, Tip,
        // Hello, ".
        label += COMMA + " ";
        text = text + COMMA + " ";
        if (tooltip == null) {
            // A null tooltip still leaves an empty ", " slot in the description.
            tooltip = "";
        }
        tooltip = tooltip + COMMA + " ";

        String contentDescription = label + tooltip + text;
        elementContent.setContentDescription(contentDescription);
        // The view receives only its own description, while the return value is the whole
        // accumulated text.
        mContentDescriptionStringBuilder.append(contentDescription);
        return mContentDescriptionStringBuilder.toString();
    }

    /**
     * Utility Method for registering onclick listeners to clickable elements.
     *
     * @param actionableElement - Element that may contain list of actions
     * @param layoutElement     - Clickable view
     */
    public void setElementClickListener(ActionableElement actionableElement, final View layoutElement) {
        List<BaseAction> actions = actionableElement.getActions();
        // A null or empty action list makes the view non-clickable instead of giving it a listener
        // that does nothing.
        if (actions != null && !actions.isEmpty()) {
            layoutElement.setOnClickListener(view -> onElementClick(actions, actionableElement, view));
        } else {
            layoutElement.setClickable(false);
            layoutElement.setLongClickable(false);
        }
    }

    /**
     * Set listener for quick replies actions, used for auto scrolling quick replies list.
     *
     * @param listener
     */
    public void setQuickRepliesActionListener(@Nullable QRActionClickListener listener) {
        this.mQuickRepliesActionListener = listener;
    }

    /**
     * Utility Method for setting Style for SC elements.
     *
     * @param textView  - View to be styled
     * @param style - Style object
     * @param isButton - if it's a Button element, we'll want to apply the basic style set for buttons
     */
    public void setStyle(TextView textView, ElementStyle style, boolean isButton) {
        // Read before styling so dark mode can replace the element's own colors further down.
        boolean isDarkMode = textView.getResources().getBoolean(R.bool.isDarkModeOn);
        //Text weight
        int fontStyle;
        if (style.isBold() && style.isItalic()) {
            fontStyle = Typeface.BOLD_ITALIC;
        } else if (style.isBold()) {
            fontStyle = Typeface.BOLD;
        } else if (style.isItalic()) {
            fontStyle = Typeface.ITALIC;
        } else {
            fontStyle = Typeface.NORMAL;
        }
        // Keeps the current font family and changes only the weight and slant.
        textView.setTypeface(textView.getTypeface(), fontStyle);

        // Text Size
        int textSizeDimenCode = R.dimen.regular_text_size;
        // Any size other than medium or large keeps the regular size.
        switch (style.getSize()) {
            case medium:
                textSizeDimenCode = R.dimen.large_text_size;
                break;
            case large:
                textSizeDimenCode = R.dimen.xlarge_text_size;
                break;
        }
        // getDimension already returns pixels, so the size is set in pixels to avoid scaling it
        // twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(textSizeDimenCode));
        // The background must be a GradientDrawable; any other drawable makes this cast throw.
        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
        // Mutating first keeps color changes from leaking to other views that share the same
        // inflated drawable state.
        gradientDrawable.mutate();

        // In dark mode the element's own colors are ignored unless the override resource is set to
        // true.
        if (isDarkMode && !textView.getResources().getBoolean(R.bool.darkMode_SC_QR_override_colors_from_LE)) {
            textView.setTextColor(isButton ? textView.getResources().getColor(R.color.sc_buttonElement_text_color) : textView.getResources().getColor(R.color.sc_textElement_text_color));
            gradientDrawable.setColor(isButton ? textView.getResources().getColor(R.color.sc_buttonElement_background_color) : textView.getResources().getColor(R.color.sc_textElement_background_color));
        } else {
            // Text color
            if (style.getTextColor() != null) {
                textView.setTextColor(style.getTextColor());
            } else {
                textView.setTextColor(isButton ? textView.getResources().getColor(R.color.sc_buttonElement_text_color) : textView.getResources().getColor(R.color.sc_textElement_text_color));
            }

            // Background color
            if (style.getBackgroundColor() != null) {
                gradientDrawable.setColor(style.getBackgroundColor());
            } else {
                gradientDrawable.setColor(isButton ? textView.getResources().getColor(R.color.sc_buttonElement_background_color) : textView.getResources().getColor(R.color.sc_textElement_background_color));
            }
        }
    }
}

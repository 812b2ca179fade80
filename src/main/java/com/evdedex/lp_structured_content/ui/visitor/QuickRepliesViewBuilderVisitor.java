package com.evdedex.lp_structured_content.ui.visitor;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdedex.lp_structured_content.R;
import com.evdedex.lp_structured_content.data.model.actions.BaseAction;
import com.evdedex.lp_structured_content.data.model.elements.ActionableElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.ButtonElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.ElementStyle;
import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.CarouselElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.LayoutElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.QuickRepliesElement;
import com.evdedex.lp_structured_content.logger.SCLogHandler;
import com.evdedex.lp_structured_content.ui.OnSCActionClickListener;
import com.evdedex.lp_structured_content.ui.QRActionClickListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Visitor for Structured Content Quick replies, extends BaseViewBuilderVisitor.
 * Support only Button elements. anything that isn't a button inside QR will
 * be ignored.
 *
 */
public class QuickRepliesViewBuilderVisitor extends BaseViewBuilderVisitor {

    public static final String TAG = "QuickRepliesViewBuilderVisitor";

    @Nullable private View mOutputView = null;
    @NotNull private ViewGroup mContainerView;
    /**
     * Used only in the accessibility text, as this button's position among the quick replies.
     */
    private int mButtonSequenceInQuickReplies;  // Relative location in list
    private int mButtonTextLimit;  //Maximum number of characters a button can contain
    private int mTotalQuickRepliesButtons;

    public QuickRepliesViewBuilderVisitor(@NotNull Context context,
                                          @NotNull ViewGroup containerView,
                                          @NotNull OnSCActionClickListener globalListener, @Nullable QRActionClickListener mQuickRepliesActionListener,
                                          int buttonSequenceInQuickReplies, int totalNumberOfQuickRepliesButtons,
                                          @NotNull StructuredContentContainerOperations structuredContentContainerOperations,
                                          @Nullable StructuredContentContainerUpdates structuredContentContainerUpdates) {
        super(context, globalListener, structuredContentContainerOperations, structuredContentContainerUpdates);
        mContainerView = containerView;
        this.mQuickRepliesActionListener = mQuickRepliesActionListener;
        // Read from resources once per visitor; titles longer than this are cut short in
        // visit(ButtonElement).
        mButtonTextLimit = context.getResources().getInteger(R.integer.lp_quick_replies_button_text_limit);
        mButtonSequenceInQuickReplies = buttonSequenceInQuickReplies;
        mTotalQuickRepliesButtons = totalNumberOfQuickRepliesButtons;
    }

    /**
     * Perform view click and report to quick replies view container.
     *
     * @param actions           - Actions on the elements
     * @param actionableElement - Element
     */
    @Override
    public void activateActions(@NotNull List<BaseAction> actions, @Nullable ActionableElement actionableElement) {
        // Global actions run first; the quick replies listener is told afterwards, and only when
        // one is set.
        super.activateActions(actions, actionableElement);
        if (mQuickRepliesActionListener != null) {
            // Only for logging; a non-button element throws on the cast, and the catch lets
            // onClick still run.
            try {
                SCLogHandler.INSTANCE.d(TAG + ": QUICK_REPLIES", "Button '" + ((ButtonElement) actionableElement).getTitle() + "' was clicked");
            } catch (Exception ex) {  // shouldn't be called
                SCLogHandler.INSTANCE.w(TAG + ": QUICK_REPLIES", "activateActions: QuickReplies element is not a button. Cannot log: " + ex);
            }
            mQuickRepliesActionListener.onClick();
        }
    }

    /**
     * Construct a {@link String} that will serve as the value of the views' content description for accessibility.
     * NOTE: Quick Replies use a localized string.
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
    @Override
    public String createElementContentDescription(@NotNull View elementContent, @NotNull String label, @NotNull String text, @Nullable String tooltip) {
        // The localized format takes position, total and tooltip; label and text are not used.
        String quickRepliesButtonDescription = String.format(
                mContext.getResources().getString(R.string.lpmessaging_ui_quick_replies_button_content_description),
                mButtonSequenceInQuickReplies,
                mTotalQuickRepliesButtons,
                tooltip != null ? tooltip : ""
        );
        elementContent.setContentDescription(quickRepliesButtonDescription);
        mContentDescriptionStringBuilder.append(quickRepliesButtonDescription);
        return mContentDescriptionStringBuilder.toString();
    }

    /**
     * Return concrete view element.
     *
     * @return concrete view
     */
    @Nullable
    public View getOutputView() {
        return mOutputView;
    }

    /**
     * Set quick replies style, override [BaseViewBuilderVisitor.setStyle] with QR specific style.
     */
    @Override
    public void setStyle(TextView textView, ElementStyle style, boolean isButton) {
        // Always styles as a button; the quick reply colors and border below then replace the base
        // colors.
        super.setStyle(textView, style, true);

        int strokeWidth = (int) mContext.getResources().getDimension(R.dimen.lpui_quick_reply_button_border_width);

        boolean isDarkMode = textView.getResources().getBoolean(R.bool.isDarkModeOn);
        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
        gradientDrawable.mutate();

        // Dark mode without the override resource forces the quick reply theme colors and stroke,
        // ignoring style colors and radius.
        if (isDarkMode && !textView.getResources().getBoolean(R.bool.darkMode_SC_QR_override_colors_from_LE)) {
            textView.setTextColor(textView.getResources().getColor(R.color.quick_reply_button_text_color));
            gradientDrawable.setColor(textView.getResources().getColor(R.color.quick_reply_button_background_color));
            gradientDrawable.setStroke(strokeWidth, textView.getResources().getColor(R.color.quick_reply_button_stroke_color));
        } else {
            // Text color
            if (style.getTextColor() != null) {
                textView.setTextColor(style.getTextColor());
            } else {
                textView.setTextColor(textView.getResources().getColor(R.color.quick_reply_button_text_color));
            }

            // Background color
            if (style.getBackgroundColor() != null) {
                gradientDrawable.setColor(style.getBackgroundColor());
            } else {
                gradientDrawable.setColor(textView.getResources().getColor(R.color.quick_reply_button_background_color));
            }

            // Border color
            if (style.getBorderColor() != null) {
                gradientDrawable.setStroke(strokeWidth, style.getBorderColor());
            } else {
                gradientDrawable.setStroke(strokeWidth, textView.getResources().getColor(R.color.quick_reply_button_stroke_color));
            }

            // Border radius
            if (style.getBorderRadius() != null) {
                // The corner radius is set only when the style gives one; otherwise the layout
                // drawable's radius stays.
                gradientDrawable.setCornerRadius(style.getBorderRadius());
            }
        }
        // Sets the mutated drawable back as the background so the changes stay on this button.
        textView.setBackground(gradientDrawable);
    }

    /**
     * Create a button view that is ready to be inserted to the SC bubble.
     *
     * @param buttonElement - element that containing all button views details.
     */
    @Override
    public void visit(ButtonElement buttonElement) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated with the container for layout params but not attached; the caller adds
        // getOutputView().
        Button button = (Button) layoutInflater.inflate(R.layout.lp_structured_content_bubble_quick_reply_button, mContainerView, false);

        // Handle long text (quick replies button should not display a title that's too long):
        String title = buttonElement.getTitle();

        // The cut title keeps limit - 3 characters plus "...", so with a limit of 20 a 25
        // character title shows 17 characters and "...", 20 in total; a limit under 3 makes
        // substring throw.
        if(title.length() > mButtonTextLimit) {  //Shorten text
            title = title.substring(0, mButtonTextLimit - 3) + "...";
        }

        button.setText(title);

        setStyle(button,
                buttonElement.getStyle(),
                true);

        setElementClickListener(buttonElement, button);
        buttonElement.getTooltip();
        // The full, uncut title is passed as the tooltip argument, so screen readers hear the
        // complete title.
        button.setContentDescription(createElementContentDescription(button,
                mContext.getString(R.string.lp_accessibility_sc_button),
                "",
                buttonElement.getTitle()));

        // Set only for buttons; every other element type leaves the output view null.
        mOutputView = button;
    }

    @Override
    public void visit(TextElement textElement) {
        //Do Nothing
    }

    @Override
    public void visit(ImageElement imageElement) {
        //Do Nothing
    }

    @Override
    public void visit(MapElement mapElement) {
        //Do Nothing
    }

    @Override
    public void visit(QuickRepliesElement qrElement) {
        //Do Nothing
    }

    @Override
    public void visit(CarouselElement carousel) {
        //Do Nothing
    }

    @Override
    public void visit(LayoutElement layoutElement) {
        //Do Nothing
    }
}

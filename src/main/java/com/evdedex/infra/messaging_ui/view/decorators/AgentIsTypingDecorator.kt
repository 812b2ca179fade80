/*
 * Draws an animated "agent is typing" bubble under the last visible RecyclerView child as an item
 * decoration rather than as an adapter row. setAgentIsTyping stores the flag and avatar URL that
 * the other methods read. On its first call, onDraw inflates and measures the bubble, then asks
 * for new offsets so getItemOffsets can reserve its height below the last item. On each typing
 * pass, the canvas is shifted to that child's bottom, draw steps the ellipsis frames by hand, and
 * the parent is invalidated so the next pass advances the animation.
 */
package com.evdedex.infra.messaging_ui.view.decorators

import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evdedex.infra.messaging_ui.R
import com.evdedex.infra.ui.view.utils.picasso.CircleTransform
import com.evdedex.infra.utils.PicassoUtils

class AgentIsTypingDecorator : RecyclerView.ItemDecoration() {
    private var typingIndicatorRoot: View? = null
    private lateinit var ellipsisDrawable: AnimationDrawable
    private lateinit var ellipsisView: ImageView
    private lateinit var avatarView: ImageView
    private var deltaTime: Long = 0
    private var currentDrawableIndex = 0
    private var agentIsTyping: Boolean = false
    private var agentAvatarUrl: String = ""

    /**
     * Steps the AnimationDrawable by hand, since it is never started as a running animation. Once
     * the current frame's duration has passed since deltaTime, it moves to the next frame and
     * wraps around: with 3 frames, index 2 becomes 3 % 3 = 0.
     */
    private fun draw(canvas: Canvas) {
        val curTime = SystemClock.uptimeMillis()
        val survivalTime = deltaTime + ellipsisDrawable.getDuration(currentDrawableIndex)
        if (survivalTime < curTime) {
            deltaTime = curTime
            currentDrawableIndex = ++currentDrawableIndex % ellipsisDrawable.numberOfFrames
            ellipsisView.setImageDrawable(ellipsisDrawable.getFrame(currentDrawableIndex))
        }
        // Only called from onDraw after inflation, so the root is non-null here.
        typingIndicatorRoot!!.draw(canvas)
    }

    /**
     * Since the typing indicator is being drawn directly to the canvas (and not through a normal
     * view-hierarchy measure/layout pass), set the appropriate size attributes to make sure it
     * lays out correctly.
     */
    private fun fixLayoutSize(view: View, parent: RecyclerView) {
        // Views without layout params get WRAP_CONTENT in both directions
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Width is fixed to the parent, and height is UNSPECIFIED so the bubble takes its natural
        // height.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        // Subtracts the parent's padding and combines the result with the view's own layout
        // params.
        val childWidth: Int = ViewGroup.getChildMeasureSpec(
            widthMeasureSpec,
            parent.paddingLeft + parent.paddingRight,
            view.layoutParams.width
        )
        val childHeight: Int = ViewGroup.getChildMeasureSpec(
            heightMeasureSpec,
            parent.paddingTop + parent.paddingBottom,
            view.layoutParams.height
        )
        view.measure(childWidth, childHeight)
        // Lays the view out at the origin, because onDraw positions it later by translating the
        // canvas.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * An empty URL gives the tinted default icon. Otherwise the untinted default stays visible
     * while Picasso loads the image, because noPlaceholder keeps the current image, and the result
     * is cropped to a circle.
     */
    private fun setAvatarImage(avatarView: ImageView, uriStr: String) {
        if (TextUtils.isEmpty(uriStr)) {

            avatarView.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar)
            avatarView.setColorFilter(
                ContextCompat.getColor(avatarView.context, R.color.agent_avatar_icon_color),
                PorterDuff.Mode.MULTIPLY
            )
        } else {
            avatarView.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar)
            // Clears any earlier tint so the loaded photo is not multiplied by the icon color.
            avatarView.setColorFilter(null)

            PicassoUtils.get(avatarView.context)
                .load(uriStr)
                .noPlaceholder()
                .transform(CircleTransform())
                .into(avatarView)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.adapter == null) {
            return
        }

        val adapterPosition: Int = parent.getChildAdapterPosition(view)
        // The height is only known after onDraw has inflated and laid out the view; before that
        // only the small padding is reserved, and the first onDraw asks for a new layout.
        if (agentIsTyping && adapterPosition == parent.adapter!!.itemCount - 1) {
            // Reserve room below the last item for the typing indicator, plus a small padding
            outRect.bottom = (typingIndicatorRoot?.height ?: 0) + 2
        } else {
            // No extra space for any other item
            outRect.bottom = 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        if (parent.adapter == null) {
            return
        }

        // Lazy inflation also assigns the lateinit views, which draw and setAgentIsTyping use only
        // after this block has run.
        if (typingIndicatorRoot == null) {
            typingIndicatorRoot = LayoutInflater.from(parent.context)
                                                .inflate(R.layout.lpmessaging_ui_chat_bubble_agent_is_typing, parent, false)
            avatarView = typingIndicatorRoot!!.findViewById<ImageView>(R.id.lpui_agent_bubbleAvatar)!!

            // With no URL, the image defined in the layout is kept.
            if (agentAvatarUrl.isNotEmpty()) {
                setAvatarImage(avatarView, agentAvatarUrl)
            }

            ellipsisView = typingIndicatorRoot!!.findViewById(R.id.lpui_agent_is_typing_animated_indicator)!!
            ellipsisDrawable = ellipsisView.drawable as AnimationDrawable
            // Measuring here gives the root a real height, which getItemOffsets then reads.
            fixLayoutSize(typingIndicatorRoot!!, parent)
            if (agentIsTyping) {
                // Re-runs getItemOffsets so the last item's bottom offset grows from 2 to the
                // bubble height plus 2.
                parent.invalidateItemDecorations()
            }
        }

        // Returning before the invalidate call below ends the redraw loop while nobody is typing.
        if (!agentIsTyping) {
            ellipsisView.visibility = View.GONE
            return
        }
        ellipsisView.visibility = View.VISIBLE

        // Uses the last attached child, which is the last on-screen row; a null result when there
        // are no children skips drawing.
        val lastItem = parent.getChildAt(parent.childCount - 1)
        if (lastItem != null) {
            // save and restore keep the translation from affecting later drawing on the shared
            // canvas.
            c.save()
            c.translate(0f, lastItem.bottom.toFloat())
            draw(c)
            c.restore()
        }

        // Schedules another onDraw so the frame timing in draw keeps being checked.
        parent.invalidate()
    }

    fun setAgentIsTyping(agentIsTyping: Boolean, agentAvatarUrl: String) {
        this.agentIsTyping = agentIsTyping
        this.agentAvatarUrl = agentAvatarUrl

        // Before inflation, only the stored URL is updated; onDraw applies it when it creates the
        // views.
        if (typingIndicatorRoot != null && agentIsTyping) {
            setAvatarImage(avatarView, agentAvatarUrl)
        }
    }

    companion object {
        private const val TAG = "AgentIsTypingDecorator"
    }
}

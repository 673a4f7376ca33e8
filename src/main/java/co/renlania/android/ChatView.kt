/*
 * Shows chat messages in a ListView whose anonymous BaseAdapter reads the messages list directly.
 * newMessage and sendMessage both end in add, which appends and calls notifyDataSetChanged so the
 * list redraws. The optional listener hears of received messages and can veto sent ones.
 */
package co.renlania.android

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import co.renlania.android.models.ChatMessage
import com.cymevex.qheart.R

/**
 * A chat: a scrolling list of messages, received ones on the left and sent ones on the right,
 * above two reply buttons (R.id.left_button and R.id.right_button) that subclasses fill in.
 */
open class ChatView(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The view itself invokes onMessageReceived and sendMessage; with no listener set, both calls
     * are skipped.
     */
    interface ChatListener {
        fun userIsTyping()
        fun userHasStoppedTyping()
        fun onMessageReceived(message: String)
        /** Returns whether the message goes into the chat. */
        fun sendMessage(message: String): Boolean
    }

    private var chatListener: ChatListener? = null
    private val messages = mutableListOf<ChatMessage>()

    private val adapter = object : BaseAdapter() {
        override fun getCount() = messages.size
        override fun getItem(position: Int) = messages[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled FrameLayout or builds one holding a single TextView, so
            // getChildAt(0) is that TextView for every row this adapter makes.
            val row = convertView as? FrameLayout ?: FrameLayout(context).apply { addView(TextView(context)) }
            // Anything not SENT, such as RECEIVED, gets the received style on the left.
            val sent = messages[position].type == ChatMessage.Type.SENT
            (row.getChildAt(0) as TextView).apply {
                text = messages[position].message
                // Set on every bind because a recycled row may last have shown a message from the
                // other side.
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, if (sent) Gravity.END else Gravity.START)
                setPadding(dp(14), dp(10), dp(14), dp(10))
                setTextColor(if (sent) Color.WHITE else Color.DKGRAY)
                background = GradientDrawable().apply {
                    cornerRadius = dp(18).toFloat()
                    setColor(if (sent) Color.rgb(63, 81, 181) else Color.rgb(235, 235, 235))
                }
            }
            return row
        }
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_chat, this, true)
        findViewById<ListView>(R.id.chat_message_list).adapter = adapter
    }

    /**
     * Converts dp to pixels by the screen density and truncates: 14 dp at density 1.75 is 24.5,
     * giving 24 px.
     */
    private fun dp(value: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    fun setChatListener(listener: ChatListener) {
        chatListener = listener
    }

    /** Shows an incoming message and tells the listener. */
    fun newMessage(message: String) {
        add(ChatMessage(message, ChatMessage.Type.RECEIVED))
        chatListener?.onMessageReceived(message)
    }

    /** Shows the user's message unless the listener refuses it. */
    fun sendMessage(message: String) {
        // With no listener the comparison is null != false, so the message is shown; only an
        // explicit false from the listener keeps it out.
        if (chatListener?.sendMessage(message) != false) add(ChatMessage(message, ChatMessage.Type.SENT))
    }

    private fun add(message: ChatMessage) {
        messages.add(message)
        adapter.notifyDataSetChanged()
    }
}

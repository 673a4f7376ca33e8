/*
 * Holds one chat message's text and whether it was sent or received.
 */
package co.renlania.android.models

class ChatMessage(var message: String?, var type: Type?) {
    enum class Type {
        SENT, RECEIVED
    }
}

/*
 * Subclassing TypeToken records Reminders as the target type for Gson deserialization.
 */
package com.cymevex.qheart.activities

import com.google.gson.reflect.TypeToken

class RemindersTypeToken : TypeToken<Reminders>()

package com.cymevex.androidsdk.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a type converter for persisting a dictionary object.
 */
public class MapTypeConverter extends TypeConverter<String, Map<String, String>>
{
    @Override
    public String getDBValue(Map<String, String> model)
    {
        // Store the result as JSON
        return model == null? null : new Gson().toJson(model);
    }

    @Override
    public Map<String, String> getModelValue(String data)
    {
        // If the value was nil, then give back an empty dictionary object
        return (data == null || "".equals(data.trim()))? new HashMap<String, String>(): new Gson().fromJson(data, new TypeToken<Map<String, String>>(){}.getType());
    }
}

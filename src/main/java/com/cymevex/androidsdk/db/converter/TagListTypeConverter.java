package com.cymevex.androidsdk.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevex.androidsdk.model.Tag;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.ArrayList;
import java.util.List;

public class TagListTypeConverter extends TypeConverter<String, List<Tag>>
{

    @Override
    public String getDBValue(List<Tag> model)
    {
        //Store the result as JSON
        return model == null? null : new Gson().toJson(model, new TypeToken<List<Tag>>(){}.getType());
    }

    @Override
    public List<Tag> getModelValue(String data)
    {
        //If the value was nil, then give back an empty list object
        return (data == null || "".equals(data.trim()))? new ArrayList<Tag>(): new Gson().fromJson(data, new TypeToken<List<Tag>>(){}.getType());
    }
}

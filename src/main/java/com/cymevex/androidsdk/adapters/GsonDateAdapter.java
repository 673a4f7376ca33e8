package com.cymevex.androidsdk.adapters;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are written and read as text such as "2017-03-01T08:30:00-0800", the format the vital
 * service uses for taken dates. Milliseconds are not kept.
 */
public class GsonDateAdapter extends TypeAdapter<Date>
{
	private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

	@Override
	public void write(JsonWriter out, Date value) throws IOException
	{
		if(value == null)
		{
			out.nullValue();
		}
		else
		{
			// A new formatter per call, because SimpleDateFormat is not thread-safe.
			out.value(new SimpleDateFormat(FORMAT, Locale.US).format(value));
		}
	}

	@Override
	public Date read(JsonReader in) throws IOException
	{
		if(in.peek() == JsonToken.NULL)
		{
			in.nextNull();
			return null;
		}
		String dateText = in.nextString();
		try
		{
			return new SimpleDateFormat(FORMAT, Locale.US).parse(dateText);
		}
		catch(ParseException e)
		{
			throw new JsonSyntaxException("Not a date: " + dateText, e);
		}
	}

}

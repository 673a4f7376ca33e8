/*
 * Gson adapter that writes integers as JSON strings and reads them back from string or number
 * tokens, keeping JSON null as null.
 */
package com.cymevex.androidsdk.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntTypeAdapter extends TypeAdapter<Integer>
{

	@Override
	public void write(JsonWriter out, Integer value) throws IOException 
	{
		if(value == null)
		{ 
			out.nullValue();
		} 
		else 
		{
			out.value(String.valueOf(value));
		}
	}

	@Override
	public Integer read(JsonReader in) throws IOException 
	{
		Integer val = null;
		if(in.peek() == JsonToken.NULL) 
		{
			in.nextNull();
			val = null;
		} 
		else 
		{
			String intText = in.nextString();
			try
			{
				val = Integer.parseInt(intText);
			}
			catch(NumberFormatException e)
			{
				// Text that does not parse becomes 0 instead of failing: "42" yields 42, while
				// "abc" or "4.5" yields 0.
				val = 0;
			}
		}
		
		return val;
	}

}

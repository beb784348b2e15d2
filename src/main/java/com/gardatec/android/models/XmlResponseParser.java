/*
 * Reads an XML string with an Android pull parser and passes each tag to the BaseModel as
 * startTag, set and endTag calls. The start of a "root" element is skipped. Any exception is
 * rethrown as ApiParseException with the cause attached.
 */
package com.gardatec.android.models;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析xml数据
 */
public final class XmlResponseParser {
	private static String errorMessage = "Problem parsing API response";

	public static void parse(BaseModel baseModel, String xmlData)
			throws ApiParseException {
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xmlData));
			String currentTag = null;
			while (true) {
				int type = parser.next();
				// The values 1, 2, 3 and 4 are XmlPullParser's END_DOCUMENT, START_TAG, END_TAG
				// and TEXT event constants.
				if (type == 1) {
					break;
				}
				if (type == 2) {
					String tag = parser.getName();
					if (!tag.equals("root")) {
						tag = parser.getName().trim();
						baseModel.startTag(tag);
						currentTag = tag;
					}

				} else if (type == 3) {
					if (currentTag == null)
						currentTag = parser.getName().trim();
					baseModel.endTag(currentTag);
					parser.getName().equals("root");
					currentTag = null;

				} else if (type == 4) {
					// Text is passed on only while a start tag is open. Each end tag clears
					// currentTag, so text that sits after a closing tag is dropped.
					if (currentTag != null) {
						baseModel.set(currentTag, parser.getText().trim());
					}
				}
			}
		} catch (Exception e) {
			throw new ApiParseException(errorMessage, e);
		}
	}
}

/*
 * SAX handler that turns wall-record XML into a list of WallRecord objects, plus a helper that
 * fetches the XML text over HTTP. The callbacks share builder, holding the current element's text,
 * and wallRecord, the record being filled; an id element opens a new record that later field
 * elements write into.
 */
package com.norrirex.utils;

import com.norrirex.common.HttpClient;
import com.norrirex.dto.WallRecord;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser extends DefaultHandler {

	// XML node keys
	static final String KEY_ID = "id";
	static final String KEY_OWNER_ID = "owner_id";
	static final String KEY_OWNER_TYPE = "owner_type";
	static final String KEY_EMAIL = "email";
	static final String KEY_MESSAGE = "message";
	static final String KEY_IMAGE = "image";
	static final String KEY_CREATED_AT = "created_at";

	private List<WallRecord> wallRecordList = null;
	private StringBuilder builder = null;
	private WallRecord wallRecord = null;

	/**
	 * Getting XML from URL making HTTP request
	 * 
	 * @param url
	 *            string
	 * */
	public String getXmlFromUrl(String url) {
		return HttpClient.SendHttpGet(url,"",false);
	}

	@Override
	public void startDocument() throws SAXException {
		// Each parse starts a fresh list, so reusing the handler drops earlier results.
		wallRecordList = new ArrayList<WallRecord>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The buffer is reset at every start tag, so at an end tag it holds only the text read
		// since the latest start tag.
		builder = new StringBuilder();
		if (localName.equals(KEY_ID)) {
			wallRecord = new WallRecord();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// id is matched case-sensitively, while the field names below are matched ignoring case.
		if (localName.equals(KEY_ID)) {
			wallRecordList.add(wallRecord);
			// The record is added before its id is set; the list holds the same object, so this
			// setId and the later field setters still show in it.
			wallRecord.setId(Long.parseLong(builder.toString()));
		} else if (localName.equalsIgnoreCase(KEY_OWNER_ID)) {
			wallRecord.setOwner_id(builder.toString());
		} else if (localName.equalsIgnoreCase(KEY_OWNER_TYPE)) {
			wallRecord.setOwner_type(builder.toString());
		} else if (localName.equalsIgnoreCase(KEY_EMAIL)) {
			wallRecord.setEmail(builder.toString());
		} else if (localName.equalsIgnoreCase(KEY_MESSAGE)) {
			wallRecord.setMessage(builder.toString());
		} else if (localName.equalsIgnoreCase(KEY_IMAGE)) {
			wallRecord.setImage(builder.toString());
		} else if (localName.equalsIgnoreCase(KEY_CREATED_AT)) {
			wallRecord.setCreated_at(builder.toString());
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String value = new String(ch, start, length);
		// SAX may split one text node over several calls, so chunks are appended rather than
		// assigned.
		builder.append(value);
	}

	/**
	 * @return the wallRecordList
	 */
	public List<WallRecord> getWallRecordList() {
		return wallRecordList;
	}

	/**
	 * @param wallRecordList
	 *            the wallRecordList to set
	 */
	public void setWallRecordList(List<WallRecord> wallRecordList) {
		this.wallRecordList = wallRecordList;
	}

}

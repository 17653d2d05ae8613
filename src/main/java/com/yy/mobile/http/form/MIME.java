package com.yy.mobile.http.form;

import java.nio.charset.Charset;

/**
 * http mime type constants.
 * 
 */
public final class MIME {

	/**
	 * The default charset used by MIME: US-ASCII
	 */
	public static final Charset DEFAULT_CHARSET = Charset.forName("US-ASCII");
}

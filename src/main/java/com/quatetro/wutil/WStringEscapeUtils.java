package com.quatetro.wutil;

import org.apache.commons.lang.StringEscapeUtils;

/** escapeXml and escapeHtml come from commons-lang's StringEscapeUtils. */
public class WStringEscapeUtils extends StringEscapeUtils
{
}

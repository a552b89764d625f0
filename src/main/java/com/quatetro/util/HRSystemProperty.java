package com.quatetro.util;

import com.quatetro.hrkernel.KERNLLogger;

import java.io.File;

/**
 * A named JVM system property with an optional string default. The constructors are protected, so
 * outside the package new properties come only from subclasses; the shared set is the constants at
 * the end.
 */
public class HRSystemProperty {
	
	private final String systemProperty;
	private final String defaultValue;

	protected HRSystemProperty(String systemProperty, String defaultValue) {
		super();
		this.systemProperty = systemProperty;
		this.defaultValue = defaultValue;
	}

	protected HRSystemProperty(String systemProperty) {
		this(systemProperty, null);
	}

	/**
	 * Returns the value of the property by calling System.getProperty(systemProperty, defaultValue)
	 * 
	 * @see java.lang.System.getProperty(java.lang.String)
     * @see java.lang.System.getProperty(java.lang.String, java.lang.String)
	 */
	public final String getValue () {
		// A null default selects the one-argument lookup, so an unset property yields null.
		if (defaultValue != null) {
			try {
				return System.getProperty(systemProperty, defaultValue);
			}
			catch (SecurityException ex) {
				KERNLLogger.main.warn("2004", systemProperty);
				return defaultValue;
			}
		}
		else {
			try {
				return System.getProperty(systemProperty);
			}
			catch (SecurityException ex) {
				KERNLLogger.main.warn("2005", systemProperty);
				return null;
			}
		}
	}
	
	/**
	 * Returns the int value of the property by calling <code>Integer.parseInt(getValue())</code>
	 * 
	 * @see java.lang.Integer#parseInt(java.lang.String)
	 */
	public final int getIntValue ()
		throws NumberFormatException
	{
		// An unset property with no default passes null to parseInt, which throws
		// NumberFormatException, as does any non-numeric text.
		return Integer.parseInt(getValue());
	}

	/**
	 * Gets the systemProperty initially given in the constructor 
	 * 
	 * @return The name of the system property to return the value of.
	 */
	public final String getSystemProperty() {
		return systemProperty;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		boolean equal = false;
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj instanceof HRSystemProperty) {
			HRSystemProperty property = (HRSystemProperty) obj;
			// Only the name is compared, so two instances with the same name but different
			// defaults are equal. hashCode also uses only the name, to stay consistent.
			equal = (this.systemProperty.equals(property.systemProperty));      
        }
		return equal;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Identity hash applies only when the name is null.
		return (systemProperty != null) ? systemProperty.hashCode() : super.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		final StringBuffer sbuffer = new StringBuffer();
		sbuffer.append("HRSystemProperty[");
		sbuffer.append("systemProperty=").append(systemProperty);
		sbuffer.append(", defaultValue=").append(defaultValue);
		// Calls getValue, so printing can log a security warning.
		sbuffer.append(", value=").append(getValue());
		sbuffer.append("]");
		return sbuffer.toString();
	}
	
	/**
	 * Checks whether the value of the system property is the string "true".
	 * 
	 * @return true if the value returned by getValue() equals to "true"; otherwise false.
	 * @see getValue()
	 */
	public final boolean isTrue () {
		// The match is exact and case-sensitive: "TRUE" is neither true nor false. isFalse is not
		// the inverse of isTrue, since both return false when the value is null or other text.
		return "true".equals(getValue());
	}
	
	/**
	 * Checks whether the value of the system property is the string "false".
	 * 
	 * @return true if the value returned by getValue() equals to "false"; otherwise false.
	 * @see getValue()
	 */
	public final boolean isFalse () {
		return "false".equals(getValue());
	}

	/**
	 * Returns the file represented by the system property.
	 * 
	 * @return The file represented by the system property or null if its value is null.
	 * @see getValue()
	 */
	public final File getFile () {
		// Returns null only when the value is null; otherwise the path is wrapped unchecked.
		String value = getValue();
		return (value != null) ? new File(value) : null;  
	}

	/**
	 * Returns true if the system property is explicitly defined by the user, otherwise false.
	 * 
	 * @return true if the system property is explicitly defined by the user, otherwise false.
	 */
	public final boolean isExplicitlyDefined () {
		// Ignores the default. Unlike getValue, a SecurityException here reaches the caller.
		return System.getProperty(systemProperty) != null;  
	}
	
	/**
	 * Returns the default value initially given in the constructor.
	 * 
	 * @return the default value initially given in the constructor.
	 */
	public final String getDefaultValue () {
		return defaultValue;
	}

	/**
	 * Defaults are strings. Flags are read with isTrue or isFalse, and numbers with getIntValue.
	 */
	public static final HRSystemProperty OPENHR_SAVE_ROLE_TEMPLATE_TO_DISK = new HRSystemProperty("com.quatetro.openhr.save_role_template_to_disk", "false");
	public static final HRSystemProperty OPENHR_SESSION_IMPLEMENTATION_CLASS_NAME = new HRSystemProperty("com.quatetro.openhr.session_implementation_class_name", "com.quatetro.openhr.impl.HRSessionImpl");
	public static final HRSystemProperty QUERY_ENABLE_PDF_PAGE_NUMBER_POST_PROCESSING = new HRSystemProperty("com.quatetro.query.enable_pdf_page_number_post_processing", "false");
	public static final HRSystemProperty QUERY_DISABLE_TABLE_INDEX_CREATION = new HRSystemProperty("com.quatetro.query.disable_table_index_creation", "false");
	public static final HRSystemProperty QUERY_INSERT_RECORDS_WITH_PREPARED_STATEMENTS = new HRSystemProperty("com.quatetro.query.insert_records_with_prepared_statements", "true");
	public static final HRSystemProperty QUERY_PROFILE_XML_DATA_VALIDATION = new HRSystemProperty("com.quatetro.query.profile_xml_data_validation", "false");
	public static final HRSystemProperty OPENHR_DEFAULT_ROLE_LOCALIZATION = new HRSystemProperty("com.quatetro.openhr.default_role_localization", "FR");
	public static final HRSystemProperty QUERY_PDF_RENDERER = new HRSystemProperty("com.quatetro.query.pdf_renderer", "itext");
	public static final HRSystemProperty QUERY_LINE_SEPARATOR_FOR_TEXT_OUTPUT = new HRSystemProperty("com.quatetro.query.line_separator_for_text_output", "unix");
	/**
	 * 5242880 = 5 × 1024 × 1024 bytes.
	 */
	public static final HRSystemProperty OPENHR_MAXIMUM_ENCODED_BLOB_SIZE = new HRSystemProperty("com.quatetro.openhr.maximum_encoded_blob_size", "5242880" /* 5 MB */);
	public static final HRSystemProperty OPENHR_ENABLE_TRACE_MODE_WHEN_READING_RESPONSES = new HRSystemProperty("com.quatetro.openhr.enable_trace_mode_when_reading_responses", "false");
	public static final HRSystemProperty OPENHR_DISABLE_CLIENT_PREREQUISITE_CHECK = new HRSystemProperty("com.quatetro.openhr.disable_client_prerequisite_check", "false");
	public static final HRSystemProperty OPENHR_CACHE_SYSTEM_TOPOLOGY_DESCRIPTION = new HRSystemProperty("com.quatetro.openhr.cache_system_topology_description", "false");
	public static final HRSystemProperty OPENHR_SYSTEM_TOPOLOGY_DESCRIPTION_FILE = new HRSystemProperty("com.quatetro.openhr.system_topology_description_file", "");
	public static final HRSystemProperty OPENHR_TRACE_ON_DICTIONARY_REFRESH = new HRSystemProperty("com.quatetro.openhr.trace_on_dictionary_refresh", "false");
	public static final HRSystemProperty KERNEL_TRACE_LOW_LEVEL_READS = new HRSystemProperty("com.quatetro.kernel.trace_low_level_reads", "false");
	
	public static final HRSystemProperty OPENHR_SERVER_DISABLE_SECURITY_CHECK = new HRSystemProperty("com.quatetro.dispatcher.disable_security_check", "false");
	public static final HRSystemProperty RICH_CLIENT_DISABLE_TREE_VERSION_CHECK = new HRSystemProperty("com.quatetro.webclient.disable_tree_version_check", "false");
	public static final HRSystemProperty OPENHR_SERVER_SKIP_BHR_PING = new HRSystemProperty("com.quatetro.dispatcher.skip_bhr_ping", "false");
}

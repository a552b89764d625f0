package com.quatetro.logging;

/**
 * Declares no members and holds no state or behavior.
 */
class BundleMessageFormatter$1
{}

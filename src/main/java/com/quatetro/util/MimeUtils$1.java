package com.quatetro.util;

/**
 * Declares no fields or methods, so it carries no state or behavior.
 */
class MimeUtils$1
{
}

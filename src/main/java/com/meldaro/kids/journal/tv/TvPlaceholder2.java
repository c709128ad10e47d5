/*
 * Declares an empty package-private class with no members.
 */
package com.meldaro.kids.journal.tv;

class TvPlaceholder2 {
}

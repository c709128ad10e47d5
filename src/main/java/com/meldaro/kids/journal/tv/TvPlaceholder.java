/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.meldaro.kids.journal.tv;

class TvPlaceholder {
}

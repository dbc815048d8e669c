/*
 * Declares a singleton object that currently defines no members.
 */
package com.gartenia.slovar.storage

object PreferenceKeysConstants

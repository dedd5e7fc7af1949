/*
 * Declares an empty interface with no members, used only as a type tag.
 */
package ybad

interface Marker

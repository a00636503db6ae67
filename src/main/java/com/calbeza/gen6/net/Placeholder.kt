/*
 * Empty class with no members or behavior.
 */
package com.calbeza.gen6.net

class Placeholder

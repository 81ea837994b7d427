/*
 * Empty package-private class declaring no fields, constructors or methods.
 */
package com.torbedor.iReader.guide;

class GuideSpareB
{

}

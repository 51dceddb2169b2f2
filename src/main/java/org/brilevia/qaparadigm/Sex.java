/*
 * Subject sex recorded in the log header; NONE is logged as blank.
 */
package org.brilevia.qaparadigm;

enum Sex {
    
    NONE,
    FEMALE,
    MALE;

}

/*
 * Declares an empty class with no properties, so it carries no data.
 */
package com.briderix.model.activities

class Responses {
}

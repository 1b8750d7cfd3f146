/*
 * Declares an empty class in the model package, with no fields or behavior.
 */
package gttm.mediastoreutils.model

class `MESGallery$$ExternalSyntheticBackport0`

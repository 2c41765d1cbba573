/*
 * Empty callback type that the gradient gallery view stores and null-checks.
 */
package org.galmerix.lib.widget.listener;

public interface GradientListener {
}

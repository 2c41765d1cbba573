package org.photoeditor.libkiracamera.filter;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/** The camera's base filter: leaves the pixels as they are. */
public class DefaultImageFilter extends GPUImageFilter {
}

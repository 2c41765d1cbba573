package org.cynefen.lib.filter.gpu.funcfilter;

import org.galmerix.lib.filter.gpu.GPUFilterType;

import java.io.Serializable;

/** One filter painted over a time range of the video, kept to rebuild it at export. */
public class FunctionFilterHelper implements Serializable {
    public GPUFilterType filterType;
    public int funcType;
    public int startTime;
    /** -1 while the range is open. */
    public int endTime = -1;

    public FunctionFilterHelper(GPUFilterType filterType) {
        this.filterType = filterType;
    }
}

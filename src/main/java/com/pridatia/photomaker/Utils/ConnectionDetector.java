package com.pridatia.photomaker.Utils;

/**
 * Network state helper; DownloadService only declares a field of this type.
 */
public class ConnectionDetector {
}

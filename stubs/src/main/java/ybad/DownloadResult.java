// Stand-in for the result type of the downloader library that ybad.DownloadResultListener belongs to, which cannot be had.
package ybad;

/** The outcome of one download; DownloadResultListener reads none of its members. */
public class DownloadResult {
}

// Stand-in for the image report service type: a report poster.
package vision.scan.service.report;

import app.cloud.photo.ReportPoster;

public interface VisionReportImage extends ReportPoster {
}

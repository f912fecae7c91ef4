/*
 * Converts a ZXing parsed scan result into the module's calendar entity: create returns null
 * unless the input is a CalendarParsedResult, and otherwise copies the event fields one to one
 * into a new CalendarInfo.
 */
package com.huawei.scanner.codeinfo.factory;

import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.huawei.scanner.codescanmodule.entities.CalendarInfo;
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo;

/**
 * 日历构建类
 *
 */
public class CalendarInfoFactory {

    /**
     * 获取日历信息
     *
     * @param result 扫码结果
     * @return 识码得到的日历信息
     */
    public CodeScanInfo create(ParsedResult result) {
        // Null input also returns null here, because instanceof is false for null, so no exception
        // is thrown.
        if (!(result instanceof CalendarParsedResult)) {
            return null;
        }
        CalendarParsedResult calendarParsedResult = (CalendarParsedResult) result;
        String summary = calendarParsedResult.getSummary();
        long startTimestamp = calendarParsedResult.getStartTimestamp();
        // Only the start's all-day flag is read, and it becomes the single allDay value that
        // CalendarInfo receives.
        boolean allDay = calendarParsedResult.isStartAllDay();
        long endTimestamp = calendarParsedResult.getEndTimestamp();
        String location = calendarParsedResult.getLocation();
        String description = calendarParsedResult.getDescription();
        String[] attendees = calendarParsedResult.getAttendees();
        String organizer = calendarParsedResult.getOrganizer();
        return new CalendarInfo(summary, startTimestamp, allDay, endTimestamp, location, description, attendees, organizer);
    }
}

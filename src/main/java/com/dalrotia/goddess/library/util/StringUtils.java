/*
 * Text helpers used across the library: joining arrays, filling "{n}" placeholders, stripping HTML
 * tags, hex MD5, lenient number and date parsing, byte counts in GBK, and human-readable sizes,
 * durations and relative times. The relative-time methods work out the minutes or hours between
 * now and the date, then fall back to formatDateTime. The today and yesterday checks get local
 * midnight by formatting a date with a zeroed time pattern and parsing it back through parseDate,
 * which uses the shared dateFormat field. Parsing failures are printed and turned into defaults
 * instead of being thrown.
 */
package com.dalrotia.goddess.library.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static final String CHARSET = "UTF-8";

    /**
     * Returns null for a null array and "" for an empty one; otherwise the separator goes only
     * between elements, so {"a","b","c"} with "," gives "a,b,c".
     */
    public static String join(String separator, String[] strings) {
        //如果为null,则返回null
        if (strings == null) return null;

        //如果为空数组,返回空字符串
        if (strings.length == 0) return "";

        // The first element seeds the builder, so the loop starts at index 1 and the result never
        // begins with a separator.
        StringBuilder sb = new StringBuilder(strings[0]);
        int l = strings.length;
        for (int i = 1; i < l; i++) {
            sb.append(separator).append(strings[i]);
        }
        return sb.toString();
    }

    public static String join(String separator, Integer[] strings) {
        //如果为null,则返回null
        if (strings == null) return null;

        //如果为空数组,返回空字符串
        if (strings.length == 0) return "";

        // The first element is turned to text with toString, and the rest are appended as objects,
        // giving for example {1,2} with "-" the result "1-2".
        StringBuilder sb = new StringBuilder(strings[0].toString());
        int l = strings.length;
        for (int i = 1; i < l; i++) {
            sb.append(separator).append(strings[i]);
        }
        return sb.toString();
    }


    /**
     * 取得现在距离这个时间点有多远：几分钟前，几小时前（8小时内），今天 HH:mm，昨天 HH:mm，更早按指定格式显示
     *
     * @param date
     * @param simpleDateFormat
     * @return
     */
    public static String formatSmartDateTimeChat(Date date, String simpleDateFormat) {
        if (date == null) {
            return null;
        }
        Date dateNow;
        // Whole minutes elapsed, truncated, so 150 seconds ago gives 2 and a date in the future
        // gives a negative value that falls into the first branch.
        long time = (System.currentTimeMillis() - date.getTime()) / (60 * 1000);
        System.out.println(time + "        time" + formatDateTime(date, simpleDateFormat));

        if (time <= 59) {
            // Up to 2 minutes gives "刚刚"; 3 to 59 minutes gives, for example, "45分钟前".
            if (time <= 2) {
                return "刚刚";
            } else {
                return time + "分钟前";
            }
        } else {
            // The elapsed time is measured again, in whole hours, so 150 minutes gives 2 and
            // "2小时前" for anything up to 8 hours.
            time = (System.currentTimeMillis() - date.getTime()) / (60 * 1000 * 60);
            if (time <= 8) {///小于8小时显示小时前
                return time + "小时前";
            } else {
                //今天或昨天
                dateNow = new Date();
                // Formatting now with a zeroed time and parsing it back gives today's local
                // midnight, and anything after it is labelled as today.
                Date curDate = StringUtils.parseDate(StringUtils.formatDateTime(dateNow, "yyyy-MM-dd 00:00:00"));
                if (date.getTime() > curDate.getTime()) {
                    return formatDateTime(date, "今天 HH:mm");
                } else {
                    // Going back 24 hours and zeroing the time gives yesterday's midnight; dates
                    // before it use the caller's pattern.
                    Date yesterdayDate = StringUtils.parseDate(StringUtils.formatDateTime(new Date(dateNow.getTime() - 24 * 60 * 60 * 1000), "yyyy-MM-dd 00:00:00"));
                    if (date.getTime() > yesterdayDate.getTime()) {
                        return formatDateTime(date, "昨天 HH:mm");
                    } else {
                        return formatDateTime(date, simpleDateFormat);
                    }
                }
            }

        }
    }


    /**
     * 格式化文件大小
     *
     * @param sizeByte
     * @return
     */
    public static String formatFileSize(long sizeByte) {
        // sizeByte / 1024 is whole-number division done before the conversion to double, so 1536
        // bytes gives 1.0 and is shown as "1KB", and anything under 1024 is shown as bytes.
        double kiloByte = sizeByte / 1024;
        String str_result = null;
        if (kiloByte < 1) {
            str_result = sizeByte + "Byte(s)";
            return str_result;
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the decimal value as printed, and rounding is
            // half-up to 0 places for KB and 1 place for MB and GB, so 1.55 MB is shown as
            // "1.6MB".
            BigDecimal bd = new BigDecimal(Double.toString(kiloByte));
            str_result = bd.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            return str_result;
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(megaByte));
            str_result = bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            return str_result;
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(gigaByte));
            str_result = bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        } else {
            BigDecimal bd = new BigDecimal(teraBytes);
            str_result = bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        }
        return str_result;
    }

    /**
     * Returns null for a null date; a new SimpleDateFormat is built on each call from the caller's
     * pattern.
     */
    public static String formatDateTime(Date date, String simpleDateFormat) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat formater = new SimpleDateFormat(simpleDateFormat);
        String result = formater.format(date);
        return result;
    }


    /**
     * 格式化时间
     *
     * @param elapsed
     * @return
     */
    public static String formatDuration(int elapsed) {
        // elapsed is in seconds; 3725 gives "1小时2分", and anything under 60 seconds gives "".
        StringBuilder sb = new StringBuilder();

        // 86400 seconds make a day; the remainder is carried on so the hours count only what is
        // left after whole days.
        int day = elapsed / 86400;
        if (day > 0) {
            sb.append(day).append("天");
            elapsed = elapsed % 86400;
        }

        int hour = elapsed / 3600;
        if (hour > 0) {
            sb.append(hour).append("小时");
            elapsed = elapsed % 3600;
        }

        // Minutes are shown only when there are no whole days, so 90061 seconds gives "1天1小时" with
        // no minutes.
        if (day <= 0) {
            int minute = elapsed / 60;
            if (minute > 0) {
                sb.append(minute).append("分");
            }
        }
        return sb.toString();
    }

    /**
     * 取得格式化的字符串
     *
     * @param template
     * @param args
     * @return
     */
    public static String format(String template, Object... args) {
        // A null or empty template gives "", and with no args the template is returned as it is,
        // even if it holds placeholders.
        if (template == null || "".equals(template)) {
            return "";
        }

        if (args.length == 0) {
            return template;
        }
        String result = template;
        // Matches "{" digits "}", and group 1 is the argument index.
        Pattern p = Pattern.compile("\\{(\\d+)\\}");
        Matcher m = p.matcher(template);
        while (m.find()) {
            int argNum = Integer.parseInt(m.group(1));
            // An index past the end of args leaves that placeholder in the text, so
            // format("{0}{3}", "a") gives "a{3}".
            if (argNum < args.length) {
                String value = (args[argNum] == null) ? "null" : args[argNum].toString();
                // replace swaps every copy of the placeholder at once, so a repeated "{0}" is
                // filled on its first match; matching runs over the unchanged template, so
                // inserted values are never scanned again.
                result = result.replace(m.group(), value);
            }

        }
        return result;
    }


    /**
     * 取得html字符串的text，结合模式"<.*?>"
     *
     * @param html
     * @return
     */
    public static String innerText(String html) {
        // The reluctant "<.*?>" removes each tag on its own instead of everything from the first
        // "<" to the last ">", then "&nbsp;" becomes a space and the ends are trimmed.
        return html.replaceAll("<.*?>", "").replace("&nbsp;", " ").trim();
    }


    /**
     * 取得字符串的MD5值
     *
     * @param str
     * @return
     */
    public static String MD5Encode(String str) {
        String result = null;
        try {
            // Returns null if MD5 or UTF-8 is unavailable, since both exceptions are only printed.
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(str.getBytes(CHARSET));
            byte[] bs = digest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < bs.length; i++) {

                // A Java byte is signed, so negative values get 256 added to reach 0 to 255; for
                // example -1 becomes 255 and prints as "ff".
                int c = bs[i];
                if (c < 0) {
                    c = 256 + c;
                }

                // Values below 16 would give one hex digit, so a leading "0" keeps every byte at
                // two digits (10 becomes "0a") and the whole result at 32 lowercase characters.
                if (c < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(c));
            }
            result = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将字符转化为整数
     *
     * @param val
     * @return
     */
    public static Long parseLong(String val) {
        // A null input returns null through the ternary, while text that does not parse returns
        // the starting 0L; parseInt and parseDouble below follow the same pattern with 0 and 0.0.
        Long result = 0L;
        try {
            result = (val == null ? null : Long.parseLong(val));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将字符转化为整数
     *
     * @param val
     * @return
     */
    public static Integer parseInt(String val) {
        Integer result = 0;
        try {
            result = (val == null ? null : Integer.parseInt(val));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将字符转化为浮点数
     *
     * @param val
     * @return
     */
    public static Double parseDouble(String val) {
        Double result = 0D;
        try {
            result = (val == null ? null : Double.parseDouble(val));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This single shared instance is used by the one-argument parseDate, and therefore by the
     * today and yesterday checks in the smart-date methods.
     */
    static private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 将字符转化为日期
     *
     * @param val
     * @return
     */
    public static Date parseDate(String val) {
        // A null or blank string returns null, and so does text that does not match "yyyy-MM-dd
        // HH:mm:ss", because the ParseException is only printed.
        if (val == null || val.trim().length() <= 0) {
            return null;
        }

        Date result = null;
        try {
            result = dateFormat.parse(val.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将字符转化为日期
     *
     * @param val
     * @param dateFormat
     * @return
     */
    public static Date parseDate(String val, SimpleDateFormat dateFormat) {
        if (val == null || val.trim().length() <= 0) {
            return null;
        }

        Date result = null;
        try {
            result = dateFormat.parse(val.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取字符串的实际字节数
     *
     * @param txt
     * @return
     */
    public static int getBytes(String txt) {
        // Counts bytes in GBK, where ASCII characters take one byte and common Chinese characters
        // take two, so "ab中" gives 4; null gives 0.
        int length = 0;
        try {
            if (txt != null) {
                byte[] byteArray = txt.getBytes("GBK");
                length = byteArray.length;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return length;
    }


    public static String formatSmartTime(Date date, String simpleDateFormat) {
        if (date == null) {
            return null;
        }

        // Here "刚刚" covers up to 9 minutes, wider than the 2-minute limit in
        // formatSmartDateTimeChat.
        long time = (System.currentTimeMillis() - date.getTime()) / (60 * 1000);
        if (time <= 59) {
            if (time <= 9) {
                return "刚刚";
            } else {
                return time + "分钟前";
            }
        }
        ///大于60分钟显示小时
        else {
            time = (System.currentTimeMillis() - date.getTime()) / (60 * 1000 * 60);
            // Hours are used up to 23, so 30 hours ago falls through to the caller's date pattern,
            // with no today or yesterday label.
            if (time <= 23) { ///小于24小时显示小时前
                return time + "小时前";
            } else {
                return formatDateTime(date, simpleDateFormat);
            }
        }
    }


    public static String formatSmartDateTime(Date date, String simpleDateFormat) {
        if (date == null) {
            return null;
        }
        Date dateNow;
        // Same steps as formatSmartDateTimeChat, except that "刚刚" covers up to 9 minutes instead
        // of 2.
        long time = (System.currentTimeMillis() - date.getTime()) / (60 * 1000);
        if (time <= 59) {
            if (time <= 9) {
                return "刚刚";
            } else {
                return time + "分钟前";
            }
        } else {
            time = (System.currentTimeMillis() - date.getTime()) / (60 * 1000 * 60);
            if (time <= 8) {///小于8小时显示小时前
                return time + "小时前";
            } else {
                //今天或昨天
                dateNow = new Date();
                Date curDate = StringUtils.parseDate(StringUtils.formatDateTime(dateNow, "yyyy-MM-dd 00:00:00"));
                if (date.getTime() > curDate.getTime()) {
                    return formatDateTime(date, "今天 HH:mm");
                } else {
                    Date yesterdayDate = StringUtils.parseDate(StringUtils.formatDateTime(new Date(dateNow.getTime() - 24 * 60 * 60 * 1000), "yyyy-MM-dd 00:00:00"));
                    if (date.getTime() > yesterdayDate.getTime()) {
                        return formatDateTime(date, "昨天 HH:mm");
                    } else {
                        return formatDateTime(date, simpleDateFormat);
                    }
                }


            }
        }
    }

    /**
     * Whole-number division drops the remainder, so 25000 gives "2万+", while 9999 is returned as
     * the plain number.
     */
    public static String formatBigInt(long time) {
        if (time >= 10000) {
            return time / 10000 + "万+";
        } else {
            return String.valueOf(time);
        }
    }

    /**
     * 读取输入流的全部内容，按GBK解码为字符串
     *
     * @param iStream
     * @return requsetString
     */
    public static String inpString(InputStream iStream) {
        // Reads the stream to its end in 10 KB chunks and decodes all of it as GBK; the stream is
        // not closed here, and an IOException gives null.
        String requset = null;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int l = 10 * 1024;
        byte[] data = new byte[l];
        int count = -1;
        try {
            // read returns -1 at end of stream, and count limits each write to the bytes actually
            // read.
            while ((count = iStream.read(data, 0, l)) != -1) {
                outStream.write(data, 0, count);
            }
            data = null;
            requset = new String(outStream.toByteArray(), "gbk");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return requset;
    }
}

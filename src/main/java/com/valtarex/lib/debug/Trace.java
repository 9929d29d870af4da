/*
 * Keeps one process-wide, static trace log that writes formatted lines to the console, to a file
 * that rolls over by size, or to both. startLogging reads a Properties set, loading it from a file
 * when none is given, and configures the shared destination, level, format and filter objects. It
 * then opens the writers and writes a header block, while stopLogging writes a footer, drops the
 * writers and turns output off. Each public log call checks destination, level and filter before
 * handing its text to writeEntry, which builds the line prefix, escapes the message, prints it and
 * rolls the file over. Entries reach an output only after startLogging has opened a writer, since
 * both writers start as null.
 */
package com.valtarex.lib.debug;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Trace {
  /**
   * Text table built once during class initialisation, each entry passed through toXorCharArray
   * and then decodeString; the rest of the class refers to entries only by index.
   */
  private static final String[] strings = new String[] {
    decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")),
    decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")),
    decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")),
    decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")),
    decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")),
    decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")),
    decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")),
    decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")),
    decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")), decodeString(toXorCharArray("")) };

  /**
   * These four component objects hold the live configuration that startLogging sets and that every
   * log call reads, so a new startLogging changes behaviour for all callers at once.
   */
  private static TraceDestination destination = new TraceDestination();
  private static TraceFormat format = new TraceFormat();
  private static TraceLevel level = new TraceLevel();
  private static TraceFilter filter = new TraceFilter();
  /**
   * A null writer means that output is not open; startLogging creates a writer only while it is
   * null, and writeEntry skips any writer that is null.
   */
  private static PrintWriter consoleWriter = null;
  private static PrintWriter fileWriter = null;
  private static SimpleDateFormat dateFormat = null;
  private static SimpleDateFormat timeFormat = null;
  private static Pattern streamPattern = null;
  /**
   * Formats the timestamp that getFullStreamName appends to a stream name.
   */
  private static SimpleDateFormat fileDateFormat = new SimpleDateFormat(decodeString(toXorCharArray("")));
  /**
   * Decimal megabyte: a limit of 5 gives a rollover threshold of 5 * 1000000 - 100 = 4999900 bytes
   * in writeEntry.
   */
  private static int bytesPerMegabyte = 1000000;
  /**
   * Zero turns off the size check in writeEntry, so the file grows without rolling over.
   */
  private static int fileSizeLimitMb = 0;
  private static int rolloverCount = 0;
  /**
   * Counts rollovers since the file was opened; writeEntry resets it to 0 when it reaches
   * rolloverCount, cycling the file names.
   */
  private static int rolloverIndex = 0;
  private static String logBaseName = decodeString(toXorCharArray(""));
  private static File logFile = null;

  public static boolean loggingEnabled = false;
  public static boolean stateFlag = false;
  public static boolean toggleFlag = false;
  public static boolean traceFlag = false;

  /**
   * Configures and starts logging from the given properties, or from a file read from disk when
   * properties is null, closing any earlier session first. Any exception in the body is swallowed
   * by the outermost catch, so a failure part way through leaves the settings applied up to that
   * point and no error is reported.
   */
  public static void startLogging(String fileName, Properties properties) {
    // Read once; when set, each format element found in the spec is switched on and then straight
    // back off, so all four stay disabled.
    boolean failFast = Assert.failFast;
    try {
      // Closes the previous session first so its writers are released before new ones are opened
      // with the new settings.
      stopLogging();
      if (properties == null)
        try (FileInputStream inputStream = new FileInputStream(new File(strings[28]))) {
          properties = new Properties();
          properties.load(inputStream);
        } catch (Exception e) {
          // If the properties file cannot be opened or parsed, startLogging returns with logging
          // left stopped.
          return;
        }
      // new Boolean(String) yields true only for the text "true", ignoring case; any other value,
      // misspellings included, gives false.
      Boolean consoleOutput = new Boolean(properties.getProperty(strings[36], strings[2]).trim());
      destination.enableConsoleOutput(consoleOutput);
      Boolean fileOutput = new Boolean(properties.getProperty(strings[24], strings[37]).trim());
      Boolean fileAppend = new Boolean(properties.getProperty(strings[1], strings[26]).trim());
      destination.enableFileOutput(fileOutput, fileAppend);
      Boolean infoLevel = new Boolean(properties.getProperty(strings[12], strings[64]).trim());
      level.enableInfo(infoLevel);
      Boolean fineLevel = new Boolean(properties.getProperty(strings[50], strings[47]).trim());
      level.enableFine(fineLevel);
      Boolean errorLevel = new Boolean(properties.getProperty(strings[51], strings[34]).trim());
      level.enableError(errorLevel);
      Boolean stackTrace = new Boolean(properties.getProperty(strings[60], strings[17]).trim());
      level.enableStackTrace(stackTrace);
      String sizeLimitText = properties.getProperty(strings[58], "").trim();
      try {
        if ((sizeLimitText == null) || (sizeLimitText.length() == 0))
          sizeLimitText = "";
      } catch (Exception e) {
        throw e;
      }
      // An absent or blank size property leaves sizeLimitText empty, and new Integer("") throws
      // NumberFormatException, which the outer catch swallows, skipping the rest of the setup.
      fileSizeLimitMb = new Integer(sizeLimitText);
      String rolloverText = properties.getProperty(strings[48], "").trim();
      try {
        if ((rolloverText == null) || (rolloverText.length() == 0))
          rolloverText = "";
      } catch (Exception e) {
        throw e;
      }
      rolloverCount = new Integer(rolloverText);
      Assert.setEnabled(new Boolean(properties.getProperty(strings[38], strings[15]).trim()));
      String formatSpec = properties.getProperty(strings[6], strings[27]).trim();
      String contextWidthText = properties.getProperty(strings[66], "").trim();
      try {
        // A missing or non-numeric width is ignored, leaving the width as it was before.
        format.setContextWidth(Integer.parseInt(contextWidthText));
      } catch (Exception e) {
      }
      try {
        // Each format element is enabled when its marker occurs anywhere in the spec text, found
        // by indexOf as a plain substring.
        if (formatSpec.indexOf(strings[7]) != -1) {
          format.enableDate(true);
          if (failFast)
            format.enableDate(false);
        } else {
          format.enableDate(false);
        }
      } catch (Exception e) {
        throw e;
      }
      try {
        if (formatSpec.indexOf(strings[3]) != -1) {
          format.enableTime(true);
          if (failFast)
            format.enableTime(false);
        } else {
          format.enableTime(false);
        }
      } catch (Exception e) {
        throw e;
      }
      try {
        if (formatSpec.indexOf(strings[25]) != -1) {
          format.enableThread(true);
          if (failFast)
            format.enableThread(false);
        } else {
          format.enableThread(false);
        }
      } catch (Exception e) {
        throw e;
      }
      try {
        if (formatSpec.indexOf(strings[68]) != -1) {
          format.enableContext(true);
          if (failFast)
            format.enableContext(false);
        } else {
          format.enableContext(false);
        }
      } catch (Exception e) {
        throw e;
      }
      boolean filterEnabled = false;
      boolean filterExclusive = false;
      // The mode is matched without regard to case: one value gives an inclusive filter and
      // another an exclusive one, while any other value leaves filtering disabled.
      String filterMode = properties.getProperty(strings[55], strings[57]).trim();
      if (filterMode.equalsIgnoreCase(strings[53])) {
        filterEnabled = true;
        filterExclusive = false;
        if (failFast && filterMode.equalsIgnoreCase(strings[59])) {
          filterEnabled = true;
          filterExclusive = true;
        }
      } else if (filterMode.equalsIgnoreCase(strings[59])) {
        filterEnabled = true;
        filterExclusive = true;
      }
      filter.enableFilter(filterEnabled, filterExclusive);
      filter.setContextFilter(properties.getProperty(strings[9], "").trim());
      filter.setMessageFilter(properties.getProperty(strings[43], "").trim());
      // When the property is absent, streamPattern keeps the pattern from an earlier session,
      // since it is only ever reassigned here.
      String streamRegex = properties.getProperty(strings[61]);
      try {
        if (streamRegex != null)
          streamPattern = Pattern.compile(streamRegex);
      } catch (PatternSyntaxException e) {
        logMessage(strings[69] + e);
      }
      try {
        // The console writer wraps System.out with autoflush, so each println reaches the console
        // right away.
        if (consoleOutput && (consoleWriter == null)) {
          OutputStreamWriter outputStreamWriter = new OutputStreamWriter(System.out);
          BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
          consoleWriter = new PrintWriter(bufferedWriter, true);
        }
      } catch (Exception e) {
        throw e;
      }
      try {
        // A file that fails to open leaves fileWriter null, and writeEntry then skips file output
        // without reporting an error.
        if (fileOutput && (fileWriter == null))
          try {
            logFile = new File(fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(logFile, fileAppend.booleanValue());
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // A freshly opened file restarts the rollover numbering.
            rolloverIndex = 0;
            fileWriter = new PrintWriter(bufferedOutputStream, true);
          } catch (Exception e) {
            fileWriter = null;
          }
      } catch (Exception e) {
        throw e;
      }
      try {
        // Both formatters are created once and kept across later startLogging calls.
        if (dateFormat == null)
          dateFormat = new SimpleDateFormat(strings[30], Locale.getDefault());
      } catch (Exception e) {
        throw e;
      }
      try {
        if (timeFormat == null)
          timeFormat = new SimpleDateFormat(strings[13], Locale.getDefault());
      } catch (Exception e) {
        throw e;
      }
      // The header goes through logMessage, so it passes the destination and level checks but
      // never the filter, and it has an empty context.
      logMessage(strings[42]);
      Date now = new Date();
      try {
        logMessage(strings[22] + dateFormat.format(now));
        logMessage(strings[11]);
        logMessage(strings[65]);
        logMessage(strings[0]);
        // Each line pairs a label with the value of a JVM system property, which may be null and
        // then prints as "null".
        logMessage(strings[4] + System.getProperty(strings[21]));
        logMessage(strings[40] + System.getProperty(strings[31]));
        logMessage(strings[67] + System.getProperty(strings[52]));
        logMessage(strings[14] + System.getProperty(strings[49]));
        logMessage(strings[18] + System.getProperty(strings[63]));
        logMessage("");
        logMessage(strings[20]);
        logMessage(strings[46]);
        logMessage(strings[71] + consoleOutput.toString());
        logMessage(strings[41] + fileOutput.toString());
        logMessage(strings[29] + fileAppend.toString());
        logMessage(strings[32] + infoLevel.toString());
        logMessage(strings[54] + fineLevel.toString());
        logMessage(strings[23] + errorLevel.toString());
        logMessage(strings[19] + stackTrace.toString());
        logMessage(strings[56] + fileSizeLimitMb);
        logMessage(strings[35] + rolloverCount);
        logMessage(strings[16] + filter.isEnabled());
        // The filter mode and patterns appear only when filtering is on.
        if (filter.isEnabled()) {
          String filterModeText;
          try {
            if (filter.isFilterExclusive())
              filterModeText = strings[39];
            else
              filterModeText = strings[10];
          } catch (Exception e) {
            throw e;
          }
          logMessage(strings[33] + filterModeText);
          logMessage(strings[44] + filter.getContextFilter());
          logMessage(strings[5] + filter.getMessageFilter());
        }
        try {
          logMessage(strings[70] + (streamPattern == null ? "" : streamPattern.pattern()));
        } catch (Exception e) {
          throw e;
        }
        logMessage(strings[8]);
        logMessage(strings[45]);
        logMessage(strings[62]);
      } catch (Exception e) {
        throw e;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Starts logging to a file whose name is built from logBaseName.
   */
  public static void startLogging(Properties properties) {
    startLogging(logBaseName + strings[82], properties);
  }

  /**
   * Returns the stream name from buildStreamName with the current time appended, formatted by
   * fileDateFormat.
   */
  public static String getFullStreamName(String streamName, Object source) {
    String str = buildStreamName(streamName, source);
    return str + fileDateFormat.format(new Date());
  }

  /**
   * Builds an identifier from a stream name and an optional source. A null source gives just the
   * name. A Socket adds its local address, local port, remote address and remote port in that
   * order. Any other object adds its toString().
   */
  private static String buildStreamName(String streamName, Object source) {
    if (source == null)
      return streamName;

    if ((source instanceof Socket)) {
      Socket socket = (Socket) source;
      return streamName + "" + socket.getLocalAddress().getHostAddress() + "" + socket.getLocalPort() + "" + socket.getInetAddress().getHostAddress() + "" + socket.getPort();
    }

    return streamName + "" + source;
  }

  /**
   * Returns true only when tracing is enabled, the stream name is not filtered out, a stream
   * pattern is set and it matches the whole built name, since matches() needs a full match and not
   * a substring. With no pattern configured it always returns false.
   */
  public static boolean isStreamLogged(String streamName, Object source)
  {
    if (!isTraceEnabled())
      return false;
    try
    {
      // The stream name is tested as the context with an empty message, so only the context filter
      // can match it.
      if (isFilteredOut(streamName, "")) {
        return false;
      }
      if (streamPattern != null)
      {
        String str = buildStreamName(streamName, source);
        if (streamPattern.matcher(str).matches())
          return true;
      }
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    return false;
  }

  /**
   * Writes a footer, then closes the file writer and drops the console writer without closing it,
   * so System.out stays open.
   */
  public static void stopLogging()
  {
    try
    {
      logMessage(strings[86]);
      Date now = new Date();
      // On the first call dateFormat is still null and this line throws; the catch swallows it.
      logMessage(strings[84] + dateFormat.format(now));
      logMessage(strings[85]);
      logMessage("");

      if (fileWriter != null)
      {
        fileWriter.close();
        fileWriter = null;
      }

      if (consoleWriter != null)
      {
        consoleWriter = null;
      }

      destination.enableConsoleOutput(false);
      destination.enableFileOutput(false, false);
    }
    catch (Exception e)
    {
    }

    // Disabling is repeated after the try so that output is turned off even when the footer or a
    // close throws.
    destination.enableConsoleOutput(false);
    destination.enableFileOutput(false, false);
  }

  /**
   * Formats one entry and writes it to each open, enabled output. The prefix order is date, time,
   * thread name, then the padded context. Error messages are upper-cased and may carry a stack
   * trace. All exceptions are swallowed, so a logging failure never reaches the caller.
   */
  private static void writeEntry(String context, String message, boolean isError, Throwable throwable)
  {
    try
    {
      if (!destination.isEnabled())
        return;
      if (!level.isEnabled())
      {
        return;
      }

      // Null context or message drops the entry silently.
      if ((context == null) || (message == null)) {
        return;
      }
      Date now = new Date();

      StringBuffer line = new StringBuffer();
      if (format.isDateEnabled())
      {
        line.append(dateFormat.format(now));
        line.append(" ");
      }

      if (format.isTimeEnabled())
      {
        line.append(timeFormat.format(now));
        line.append(" ");
      }

      if (format.isThreadEnabled())
      {
        line.append(Thread.currentThread().getName());
        line.append(" ");
      }

      if (format.isContextEnabled())
      {
        // Widths of 5 or less leave the context as given. Example with width 8: "Net" is padded
        // with five spaces to eight characters, while a 12-character context is cut to its first 6
        // characters followed by a suffix and then padded while shorter than 8.
        int contextWidth = format.getContextWidth();
        // truncate or pad the context to the configured width
        if (contextWidth > 5)
        {
          if (context.length() > contextWidth)
          {
            String str = context.substring(0, contextWidth - 2);
            context = str + strings[77];
          }
          while (context.length() < contextWidth)
            context = context + " ";
        }

        line.append("");
        line.append(context);
        line.append(strings[72]);
      }

      String stackTraceText = "";
      if (isError)
      {
        line.append(strings[79]);
        line.append(escapeUnprintable(message.toUpperCase()));
        line.append(strings[73]);

        if (level.isStackTraceEnabled())
        {
          StringWriter stringWriter = new StringWriter();
          PrintWriter printWriter = new PrintWriter(stringWriter);
          // With no throwable supplied, a new Throwable is created here, so the printed trace
          // shows the logging call path.
          if (throwable == null)
            throwable = new Throwable();
          throwable.printStackTrace(printWriter);
          stackTraceText = strings[78] + stringWriter.toString() + strings[76];
        }
      }
      else
      {
        line.append(strings[75]);

        line.append(escapeUnprintable(message));
      }

      // The console line is written only when the writer exists and console output is enabled; the
      // file checks below are separate.
      if (consoleWriter != null)
      {
        if (destination.isConsoleOutputEnabled())
        {
          consoleWriter.println(line.toString());
          if (stackTraceText.length() > 0)
            consoleWriter.println(stackTraceText);
        }
      }

      if (fileWriter == null)
        return;
      if (!destination.isFileOutputEnabled())
        return;

      // The rollover check is done under the class lock, so only one thread can swap logFile and
      // fileWriter at a time. The product is int arithmetic, so limits above 2147 wrap around.
      if (fileSizeLimitMb != 0)
      {
        synchronized (Trace.class) {
          // logFile.length() reads the size on disk, which tracks what has been written because
          // the writer autoflushes on println.
          if (logFile.length() >= fileSizeLimitMb * bytesPerMegabyte - 100)
          {
            close();
            ++rolloverIndex;
            try {
              // With rolloverCount 3, the index steps to 1 and 2, giving numbered files; when it
              // reaches 3 it switches to the base-named file and resets to 0, so the cycle repeats
              // and overwrites the older files.
              if (rolloverIndex == rolloverCount)
              {
                logFile = new File(logBaseName + strings[74]);
                rolloverIndex = 0;
              } else {
                logFile = new File(logBaseName + rolloverIndex + strings[80]);
              }

              new RandomAccessFile(logFile, strings[81]).close();
              // append is false, so a reused rollover file is truncated rather than extended.
              FileOutputStream fileOutputStream = new FileOutputStream(logFile, false);
              BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 10);
              fileWriter = new PrintWriter(bufferedOutputStream, true);
            } catch (IOException e) {
              e.printStackTrace();
              // If the new file cannot be opened, the entry is dropped, and later entries also
              // skip the file because fileWriter is null.
              fileWriter = null;
              return;
            }
          }
        }
      }
      fileWriter.println(line.toString());
      if (stackTraceText.length() > 0)
        fileWriter.println(stackTraceText);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Flushes and closes the file writer. fileWriter must not be null, and the field still refers to
   * the closed writer afterwards, so callers must replace or clear it.
   */
  public static void close()
  {
    fileWriter.flush();
    fileWriter.close();
  }

  /**
   * Writes a normal entry when destination, level and filter all allow it. It gates on the general
   * level.isEnabled() check rather than a level of its own.
   */
  public static void logInfo(String context, String message)
  {
    try
    {
      if (!destination.isEnabled())
        return;
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    try
    {
      if (!level.isEnabled())
        return;
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    try
    {
      if (isFilteredOut(context, message))
        return;
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    writeEntry(context, message, false, null);
  }

  /**
   * Like logInfo, but it needs the fine level; writeEntry still needs the general level check as
   * well.
   */
  public static void logFine(String context, String message)
  {
    try
    {
      if (!destination.isEnabled())
        return;
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    try
    {
      if (!level.isFineEnabled())
        return;
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    try
    {
      if (isFilteredOut(context, message))
        return;
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    writeEntry(context, message, false, null);
  }

  /**
   * Writes an error entry when the error level is on. The message is upper-cased, and a stack
   * trace is added when stack traces are enabled.
   */
  public static void logError(String context, String message, Throwable throwable)
  {
    try
    {
      if (!destination.isEnabled())
        return;
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    try
    {
      if (!level.isErrorEnabled())
        return;
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    try
    {
      if (isFilteredOut(context, message))
        return;
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    writeEntry(context, message, true, throwable);
  }

  /**
   * Passes null as the throwable, so writeEntry prints a trace of the current call path instead.
   */
  public static void logError(String context, String message)
  {
    logError(context, message, null);
  }

  /**
   * Writes internal header and footer lines with an empty context, bypassing the filter and the
   * per-level checks.
   */
  private static void logMessage(String message)
  {
    writeEntry("", message, false, null);
  }

  // Returns true when the entry is to be left out of the log.
  private static boolean isFilteredOut(String context, String message)
  {
    // Both sides are trimmed and upper-cased, and a match is a plain substring test, so the
    // filters are case-insensitive. An empty filter string never matches.
    if (!filter.isEnabled())
    {
      return false;
    }

    String contextFilter = filter.getContextFilter().trim().toUpperCase();

    String messageFilter = filter.getMessageFilter().trim().toUpperCase();

    boolean exclusive = filter.isFilterExclusive();

    boolean contextMatched = false;
    if ((contextFilter.length() > 0) && (context.trim().toUpperCase().indexOf(contextFilter) != -1))
      contextMatched = true;

    boolean messageMatched = false;
    if ((messageFilter.length() > 0) && (message.trim().toUpperCase().indexOf(messageFilter) != -1))
      messageMatched = true;

    // Exclusive mode drops the entries that match. With both filters set, an entry is dropped only
    // when context and message both match; with one set, it is dropped when that one matches; with
    // none set, it is kept.
    if (exclusive)
    {
      if ((contextFilter.length() > 0) && (messageFilter.length() > 0))
      {
        if (context.trim().toUpperCase().indexOf(contextFilter) != -1)
          return message.trim().toUpperCase().indexOf(messageFilter) != -1;

        return false;
      }

      if (contextFilter.length() > 0)
        return context.trim().toUpperCase().indexOf(contextFilter) != -1;

      if (messageFilter.length() <= 0)
        return false;

      return message.trim().toUpperCase().indexOf(messageFilter) != -1;
    }

    // Inclusive mode keeps only the entries that match. Example: with context filter "net" and no
    // message filter, context "Network" becomes "NETWORK", which contains "NET", so it is kept,
    // while "Disk" is dropped.
    if ((contextFilter.length() > 0) && (messageFilter.length() > 0))
    {
      if (context.trim().toUpperCase().indexOf(contextFilter) != -1)
        return message.trim().toUpperCase().indexOf(messageFilter) == -1;

      return true;
    }

    if (contextFilter.length() > 0)
      return context.trim().toUpperCase().indexOf(contextFilter) == -1;

    if (messageFilter.length() <= 0)
      return false;

    return message.trim().toUpperCase().indexOf(messageFilter) == -1;
  }

  /**
   * Copies text, replacing control and non-ASCII characters with a marker and an upper-case hex
   * code. Example: a tab (9) becomes the marker followed by "9", and 'é' (0xE9) becomes the marker
   * followed by "E9".
   */
  private static String escapeUnprintable(String text)
  {
    StringBuffer buffer = new StringBuffer();

    for (int i = 0; i < text.length(); ++i) {
      // Only the low 8 bits are tested: U+0141 masks to 0x41, counts as printable and is copied
      // unchanged.
      int code = text.charAt(i) & 0xFF;
      try
      {
        if ((code < 32) || (code >= 127))
        {
          String hex = Integer.toHexString(code);
          if (hex.length() == 1)
            hex = "" + hex;
          buffer.append(strings[83]);
          buffer.append(hex.toUpperCase());

          buffer.append("");
        }
        else {
          buffer.append(text.charAt(i));
        }
      } catch (PatternSyntaxException e) {
        throw e;
      }
    }
    return buffer.toString();
  }

  /**
   * True when both the destination and the level are enabled; the filter is not consulted here.
   */
  public static boolean isTraceEnabled()
  {
    try
    {
      if (!destination.isEnabled())
        return false;
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    try
    {
      if (!level.isEnabled())
        return false;
    }
    catch (PatternSyntaxException e)
    {
      throw e;
    }

    return true;
  }

  /**
   * A one-character input has that character XORed with 0x3a; inputs of any other length are
   * returned as their plain char array.
   */
  private static char[] toXorCharArray(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 0x3a);
    }
    return chars;
  }

  /**
   * XORs each position with one of five values chosen by i % 5 (for example i = 7 gives 7 % 5 = 2,
   * so 53) and returns the interned result, so equal results share one String instance.
   */
  private static String decodeString(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; ++i) {
      chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 18 : (i % 5 == 1) ? 51 : (i % 5 == 2) ? 53 : (i % 5 == 3) ? 99 : 58));
    }
    return new String(chars).intern();
  }
}

/*
 * Configures log4j for a logger repository chosen by a subclass, from a file, URL or Properties
 * object, or with a console default. Each path hands properties to a new PropertyConfigurator
 * applied to getLoggerRepository() and then sets LogFactory.initFlag. File and URL sources are
 * first loaded into a throwaway Properties object, and if that load fails the default console
 * setup is applied instead.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.DefaultLogConfig;
import com.quatetro.logging.LogFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggerRepository;

/**
 * Partial implementation of log configuration utility which uses log4j 
 * as underlying logging framework
 */
public abstract class AbstractLog4JConfig extends DefaultLogConfig {
   
   /**
    * Every configure, reset and shutdown call acts on the repository returned here, so the
    * subclass decides which log4j hierarchy is affected.
    */
   protected abstract LoggerRepository getLoggerRepository();


   /**
    * Same as org.apache.log4j.PropertyConfigurator.configure(filename)
    */
   public void configure(String filename) {
      // Loads the file only to prove it opens and parses; these Properties are discarded, and
      // PropertyConfigurator reads the file again by name below.
      try(FileInputStream istream = new FileInputStream(filename)) {
         Properties props = new Properties();
         props.load(istream);
      }
      catch(Throwable e) {
         System.err.println("Error : Cannot read log4j configuration file " + filename);
         e.printStackTrace();
         System.err.println("Default configuration will be used");         
         // Any Throwable, including a missing file, falls back to the console setup, which sets
         // initFlag itself; the return skips the second read.
         configureDefault();
         return;
      }
      PropertyConfigurator pc = new PropertyConfigurator();
      pc.doConfigure(filename, getLoggerRepository());
      LogFactory.initFlag = true;
   }

   
   /**
    * Same as org.apache.log4j.PropertyConfigurator.configure(url)
    */
   public void configure(URL url) {
      // Same readability check as the file variant, opening the URL a first time; a failure falls
      // back to configureDefault.
      try(InputStream istream = url.openStream()) {
         Properties props = new Properties();
         props.load(istream);
      } catch(Throwable e) {
         System.err.println("Error : Cannot read log4j configuration url " + url);
         e.printStackTrace();
         System.err.println("Default configuration will be used");         
         configureDefault();
         return;
      }
      PropertyConfigurator pc = new PropertyConfigurator();
      pc.doConfigure(url, getLoggerRepository());
      LogFactory.initFlag = true;
   }

   
   /**
    * Same as org.apache.log4j.PropertyConfigurator.configure(properties)
    */
   public void configure(Properties properties) {
      PropertyConfigurator pc = new PropertyConfigurator();
      pc.doConfigure(properties, getLoggerRepository());
      LogFactory.initFlag = true;
   }
  

   /**
    * Reset log4j configuration of the logger repository
    */
   public void reset() {
      getLoggerRepository().resetConfiguration();
   }
   
   
   /**
    * Default log configuration, same as : config("log4j.rootLogger=debug, consoleappender");
    */
   public void configureDefault() {
      // build standard output configuration properties
      Properties prop = new Properties();
      // Root logger at debug, sent to one console appender that writes level and message to
      // System.out, e.g. "DEBUG - started".
      prop.setProperty("log4j.rootLogger", "debug, consoleappender");
      prop.setProperty("log4j.appender.consoleappender",       "org.apache.log4j.ConsoleAppender");
      prop.setProperty("log4j.appender.consoleappender.target","System.out");
      prop.setProperty("log4j.appender.consoleappender.layout","org.apache.log4j.PatternLayout");
      prop.setProperty("log4j.appender.consoleappender.layout.ConversionPattern","%-5p - %m%n");
      // apply configuration
      PropertyConfigurator pc = new PropertyConfigurator();
      pc.doConfigure(prop, getLoggerRepository());
      LogFactory.initFlag = true;
   }
   
   
   /**
    * Set log configuration to no log configuration; same as : 
    * config("log4j.rootLogger=off");
    */
   public void configureNoLogs() {
      // build no-log configuration properties
      Properties prop = new Properties();
      // Routed through configure(Properties), so initFlag is still set even though logging is
      // switched off.
      prop.setProperty("log4j.rootLogger", "off");
      // apply configuration
      configure(prop);
   }
   
   
   /**
    * Shutdown logging system
    */
   public void shutdown() {
      getLoggerRepository().shutdown();
   }
   
}

/*
 * Wraps a single JDBC connection, plus SQL fragments that differ between SQLite and other drivers.
 * connect must succeed before query or getId are used. query prepares statements with generated
 * keys enabled, so getId can read the key of a row it inserted.
 */
package de.calrotro.NeoScript;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class NSSQL {

  public Connection sql;
  /**
   * True only when the driver name is exactly org.sqlite.JDBC.
   */
  public boolean lite;
  /**
   * Fragments picked in connect for splicing into SQL. SQLite gets "PRIMARY KEY" and an empty
   * AUTOINCREMENT_PRIMARYKEY. Other drivers get "PRIMARY KEY AUTO_INCREMENT".
   */
  public String AUTOINCREMENT;
  public String AUTOINCREMENT_PRIMARYKEY;
  public String PRIMARYKEY_AUTOINCREMENT;  
  
  public boolean connect(String driver, String url, String username, String password, boolean shutDown) {
    try {
      lite = driver.equals("org.sqlite.JDBC");
      AUTOINCREMENT = (lite) ? "AUTOINCREMENT" : "AUTO_INCREMENT";
      AUTOINCREMENT_PRIMARYKEY = (lite) ? "" : "AUTO_INCREMENT";
      PRIMARYKEY_AUTOINCREMENT = (lite) ? "PRIMARY KEY" : "PRIMARY KEY AUTO_INCREMENT";
      // Loading and instantiating the driver class lets DriverManager find it for the URL.
      Class.forName(driver).newInstance();
      // For non-SQLite drivers the credentials are appended to the URL as user and password query
      // parameters. For SQLite they are ignored.
      sql = DriverManager.getConnection(url + ((lite) ? "" : "?user=" + username + "&password=" + password));
      return true;
    }
    catch(Exception e) {
      System.out.println("["+NeoScript.instance.getDescription().getFullName()+"] "+e.getMessage());
      // Either way false is returned; shutDown additionally disables the whole plugin.
      if(shutDown) {
        System.out.println("["+NeoScript.instance.getDescription().getFullName()+"] error while connecting to database - shutting down");
        NeoScript.server.getPluginManager().disablePlugin(NeoScript.instance);
      }
      else {
        System.out.println("["+NeoScript.instance.getDescription().getFullName()+"] error while connecting to database");
      }
      return false;
    }
  }
  
  public boolean connect(String driver, String url, String username, String password) {
    return connect(driver,url,username,password,false);
  }
  
  /**
   * Returns null if preparing fails. If only execute fails, the prepared statement is still
   * returned and the error is just printed.
   */
  public PreparedStatement query(String sqlstring, Boolean execute) {
    PreparedStatement query = null;
    try {
      query = sql.prepareStatement(sqlstring, PreparedStatement.RETURN_GENERATED_KEYS);
      if(execute) {
        query.execute();
      }
    }
    catch(SQLException e) {
      e.printStackTrace();
    }
    return query;
  }
  
  public PreparedStatement query(String sqlstring) {
    return query(sqlstring, false);
  } 
  
  /**
   * Booleans become "1" or "0" for direct use in SQL text.
   */
  public String bool(Boolean value) {
    return value ? "1" : "0";
  }

  /**
   * Reads column 1 of the first generated-key row. Returns 0 if there is no such row or if reading
   * fails.
   */
  public int getId(PreparedStatement query) {
    int id = 0;
    try {
      ResultSet result = query.getGeneratedKeys();
      if(result.next()) {
        id = result.getInt(1);
      }
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    return id;
  }
  
}

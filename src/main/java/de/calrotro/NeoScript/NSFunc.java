/*
 * Keeps a registry of script functions and, for each receiver type, its script methods, and sends
 * script calls to the classes that implement them. init fills the maps once and registers script
 * permission nodes with ICScript. The first call overload resolves a free function by name and
 * falls back to a script IC with that name. The second overload resolves a method on a receiver
 * object through reflection. Both maps are created lazily by addFunc/addMethod, so the call
 * methods need init to have run first.
 */
package de.calrotro.NeoScript;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.func.Func;
import de.calrotro.NeoScript.func.FuncACos;
import de.calrotro.NeoScript.func.FuncASin;
import de.calrotro.NeoScript.func.FuncArrow;
import de.calrotro.NeoScript.func.FuncAsc;
import de.calrotro.NeoScript.func.FuncBCreateIC;
import de.calrotro.NeoScript.func.FuncBGet;
import de.calrotro.NeoScript.func.FuncBGetInv;
import de.calrotro.NeoScript.func.FuncBGetLine;
import de.calrotro.NeoScript.func.FuncBScreen;
import de.calrotro.NeoScript.func.FuncBSet;
import de.calrotro.NeoScript.func.FuncBSetInv;
import de.calrotro.NeoScript.func.FuncBSetLine;
import de.calrotro.NeoScript.func.FuncBreak;
import de.calrotro.NeoScript.func.FuncChr;
import de.calrotro.NeoScript.func.FuncConCmd;
import de.calrotro.NeoScript.func.FuncCopy;
import de.calrotro.NeoScript.func.FuncCos;
import de.calrotro.NeoScript.func.FuncCuboid;
import de.calrotro.NeoScript.func.FuncDate;
import de.calrotro.NeoScript.func.FuncDetect;
import de.calrotro.NeoScript.func.FuncDisp;
import de.calrotro.NeoScript.func.FuncDispTo;
import de.calrotro.NeoScript.func.FuncFDate;
import de.calrotro.NeoScript.func.FuncGet;
import de.calrotro.NeoScript.func.FuncGetIn;
import de.calrotro.NeoScript.func.FuncGetOut;
import de.calrotro.NeoScript.func.FuncHTTP;
import de.calrotro.NeoScript.func.FuncICPos;
import de.calrotro.NeoScript.func.FuncIsset;
import de.calrotro.NeoScript.func.FuncList;
import de.calrotro.NeoScript.func.FuncMatrix;
import de.calrotro.NeoScript.func.FuncMusic;
import de.calrotro.NeoScript.func.FuncPlayerPos;
import de.calrotro.NeoScript.func.FuncPlayers;
import de.calrotro.NeoScript.func.FuncReplace;
import de.calrotro.NeoScript.func.FuncScreen;
import de.calrotro.NeoScript.func.FuncSet;
import de.calrotro.NeoScript.func.FuncSetOut;
import de.calrotro.NeoScript.func.FuncSin;
import de.calrotro.NeoScript.func.FuncSleep;
import de.calrotro.NeoScript.func.FuncSqr;
import de.calrotro.NeoScript.func.FuncString;
import de.calrotro.NeoScript.func.FuncTGet;
import de.calrotro.NeoScript.func.FuncTGetAll;
import de.calrotro.NeoScript.func.FuncTSet;
import de.calrotro.NeoScript.func.FuncTSetAll;
import de.calrotro.NeoScript.func.FuncVelocity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NSFunc {
  /**
   * Set only after every registration has run, so any later init call returns at once.
   */
  private static boolean initialised = false;
  
  /**
   * Function name, spelled as registered, mapped to its Func class. call compares names
   * case-insensitively, so the spelling here matters only to put, which replaces an entry with
   * exactly the same name.
   */
  private static HashMap<String,Class<? extends Func>> funcs;
  /**
   * Outer key is a receiver type, matched with isInstance, so instances of subclasses match too.
   * The inner map takes a script method name to the class that holds the Java method of that same
   * name.
   */
  private static HashMap<Class<?>,HashMap<String,Class<? extends Func>>> methods;
  
  /**
   * Must run before either call overload, because call iterates funcs and methods directly.
   */
  public static void init() {
    if(initialised) return;
    
    // normal Functions
    addFunc("Copy",FuncCopy.class);
    addFunc("Cuboid",FuncCuboid.class);
    addFunc("Get",FuncGet.class);
    addFunc("Replace",FuncReplace.class);
    addFunc("Set",FuncSet.class);
    addFunc("TGet",FuncTGet.class);
    addFunc("TGetAll",FuncTGetAll.class);
    addFunc("TSet",FuncTSet.class);
    addFunc("TSetAll",FuncTSetAll.class);
    
    addFunc("ConCmd",FuncConCmd.class);
    addFunc("Detect",FuncDetect.class);
    addFunc("Disp",FuncDisp.class);
    addFunc("Players",FuncPlayers.class);
    addFunc("PlayerPos",FuncPlayerPos.class);
    
    addFunc("ACos",FuncACos.class);
    addFunc("ASin",FuncASin.class);
    addFunc("Cos",FuncCos.class);
    addFunc("Sin",FuncSin.class);
    addFunc("Sqr",FuncSqr.class);
    
    addFunc("Asc",FuncAsc.class);
    addFunc("Chr",FuncChr.class);
    
    addFunc("Break",FuncBreak.class);
    addFunc("Date",FuncDate.class);
    addFunc("FDate",FuncFDate.class);
    addFunc("GetIn",FuncGetIn.class);
    addFunc("GetOut",FuncGetOut.class);
    addFunc("HTTP",FuncHTTP.class);
    addFunc("Isset",FuncIsset.class);
    addFunc("SetOut",FuncSetOut.class);
    addFunc("Sleep",FuncSleep.class);
    
    addFunc("BCreateIC",FuncBCreateIC.class);
    addFunc("DispTo",FuncDispTo.class);
    addFunc("BGet",FuncBGet.class);
    addFunc("BGetInv",FuncBGetInv.class);
    addFunc("BGetLine",FuncBGetLine.class);
    addFunc("BSet",FuncBSet.class);
    addFunc("BSetInv",FuncBSetInv.class);
    addFunc("BSetLine",FuncBSetLine.class);
    addFunc("ICPos",FuncICPos.class);
    addFunc("Velocity",FuncVelocity.class);
    addFunc("Arrow",FuncArrow.class);
    addFunc("Music",FuncMusic.class);
    
    // String Functions
    addMethod(String.class,"Instr",FuncString.class);
    addMethod(String.class,"Length",FuncString.class);
    addMethod(String.class,"Repeat",FuncString.class);
    addMethod(String.class,"Replace",FuncString.class);
    addMethod(String.class,"Substr",FuncString.class);
    
    // List Functions
    addFunc("List",FuncList.class);
    
    // The two-argument form registers FuncList itself as implementer, so a list receiver gets its
    // own Add(Parser, ArrayList) invoked directly.
    addMethod(FuncList.class,"Add");
    addMethod(FuncList.class,"Clear");
    addMethod(FuncList.class,"Contains");
    addMethod(FuncList.class,"Contents");
    addMethod(FuncList.class,"Get");
    addMethod(FuncList.class,"Index");
    addMethod(FuncList.class,"Remove");
    addMethod(FuncList.class,"Set");
    addMethod(FuncList.class,"Size");
    
    // Matrix Functions
    addFunc("Matrix",FuncMatrix.class);
    
    addMethod(FuncMatrix.class,"Clear");
    addMethod(FuncMatrix.class,"Contents");
    addMethod(FuncMatrix.class,"Get");
    addMethod(FuncMatrix.class,"Set");
    addMethod(FuncMatrix.class,"SetCol");
    addMethod(FuncMatrix.class,"SetRow");
    
    // Screen Functions
    addFunc("Screen",FuncScreen.class);
    
    addMethod(FuncScreen.class,"Copy");
    addMethod(FuncScreen.class,"Fill");
    addMethod(FuncScreen.class,"Get");
    addMethod(FuncScreen.class,"Height");
    addMethod(FuncScreen.class,"Paste");
    addMethod(FuncScreen.class,"Set");
    addMethod(FuncScreen.class,"Width");
    
    // BScreen registers the same seven method names as Screen, each implemented on its own class.
    addFunc("BScreen",FuncBScreen.class);
    
    addMethod(FuncBScreen.class,"Copy");
    addMethod(FuncBScreen.class,"Fill");
    addMethod(FuncBScreen.class,"Get");
    addMethod(FuncBScreen.class,"Height");
    addMethod(FuncBScreen.class,"Paste");
    addMethod(FuncBScreen.class,"Set");
    addMethod(FuncBScreen.class,"Width");
    
    // add permissions
    ICScript.addScriptPermission("NeoScript.Func.admin");
    // Permission node names handed to ICScript; what they gate is decided there.
    ICScript.addScriptPermission("NeoScript.Func.block");
    ICScript.addScriptPermission("NeoScript.Func.blockSign");
    ICScript.addScriptPermission("NeoScript.Func.network");
    ICScript.addScriptPermission("NeoScript.Func.player");
    ICScript.addScriptPermission("NeoScript.Func.playerInfo");
    ICScript.addScriptPermission("NeoScript.Func.screen");
    ICScript.addScriptPermission("NeoScript.Func.special");
    
    ICScript.addScriptPermission("NeoScript.Script.ignoreDetectMaxRadius");
    ICScript.addScriptPermission("NeoScript.Script.ignoreDispMaxRadius");
    ICScript.addScriptPermission("NeoScript.Script.ignoreSetBlockMax");
    ICScript.addScriptPermission("NeoScript.Script.ignoreSetBlockWhitelist");
    ICScript.addScriptPermission("NeoScript.Script.ignoreSetBlockMaxRadius");
    ICScript.addScriptPermission("NeoScript.Script.remoteEdit");
    initialised = true;
  }
  
  /**
   * Registering an existing name replaces the earlier class.
   */
  public static void addFunc(String name, Class<? extends Func> newFunc) {
    if(funcs==null) funcs = new HashMap<String,Class<? extends Func>>();
    
    funcs.put(name, newFunc);
  }
  
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static void addMethod(Class<?> func, String name) {
    // The raw cast skips the generic check, so the receiver class is stored as its own implementer
    // without verifying that it extends Func.
    addMethod(func, name, (Class) func);
  }
  
  /**
   * Creates the outer map and the per-type inner map on demand. A repeated type and name pair
   * replaces the earlier implementer.
   */
  public static void addMethod(Class<?> func, String name, Class<? extends Func> newMethod) {
    if(methods==null) methods = new HashMap<Class<?>,HashMap<String,Class<? extends Func>>>();
    if(!methods.containsKey(func)) methods.put(func, new HashMap<String,Class<? extends Func>>());
    
    methods.get(func).put(name,newMethod);
  }
  
  /**
   * Built-in functions are searched first, so a built-in shadows a script IC with the same name.
   * Each call builds a fresh Func through its no-argument constructor, so no Func state survives
   * between calls. A failure is logged, reported through parser.printError, and null is returned.
   */
  public static Object[] call(Parser parser, boolean referenceScript, String name, ArrayList<Object> args) {
    for(String funcName : funcs.keySet()) {
      if(funcName.equalsIgnoreCase(name)) {
        try {
          Func func = funcs.get(funcName).newInstance();
          func.parser = parser;
          func.referenceScript = referenceScript;
          // The function runs against the script of the top-level parser, not of this parser.
          return func.execute(parser.top.script, args);
        }
        catch(Exception e) {
          System.out.println("["+NeoScript.instance.getDescription().getFullName()+"] Error: "+e.getMessage()+" "+e.toString());
          e.printStackTrace();
          parser.printError("Internal error", "in function", "An Internal error occured inside a function.");
          return null;
        }
      }
    }
    
    // Fallback: the first ICScript in Main.ics whose name matches, ignoring case, is executed as a
    // sub-script.
    for(IC sic : Main.ics) {
      if(sic instanceof ICScript) {
        ICScript scriptIC = (ICScript) sic;
        if(scriptIC.name.equalsIgnoreCase(name)) {
          // A private IC can be called only by scripts whose owner passes isAdmin for that IC.
          if(scriptIC.isPrivate && !scriptIC.isAdmin(parser.top.script.owner)) {
            parser.printError(name, "is private", " IC with the name "+name+" has been set to private.");
            return null;
          }
          
          // The sub-parser is attached to the outermost parser, or to this one when it has no top.
          // The calling script is passed only for reference calls, otherwise null.
          Parser topParser = parser;
          if(parser.top!=null) topParser = parser.top;
          Parser subParser = scriptIC.getParser(topParser, referenceScript ? parser.callingScript : null);
          
          // Arguments are pushed onto the sub-parser's stack before it executes, so they are
          // present when it starts.
          subParser.addToStack(args);
          
          // parser.sub points at the running sub-parser only while it executes. The finally block
          // clears it even when execute throws.
          parser.sub = subParser;
          try {
            return subParser.execute();
          }
          finally {
            parser.sub = null;
          }
        }
      }
    }
    // Reached when neither a built-in nor a script IC matched.
    parser.printError("unknown func", name, "Function "+name + " not found.");
    return null;
  }
  
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static Object[] call(Parser parser, String name, ArrayList<Object> args, Object obj) {
    for(Map.Entry<Class<?>, HashMap<String, Class<? extends Func>>> entry : methods.entrySet()) {
      if(entry.getKey().isInstance(obj)) {
        for(String methodName : entry.getValue().keySet()) {
          if(methodName.equalsIgnoreCase(name)) {
            try {
              Method method;
              // Direct branch, used when the implementer is the receiver's own type, for example a
              // FuncList receiving "add". It calls obj.Add(parser, args).
              if((entry.getValue().get(methodName)).isInstance(obj) && (method = entry.getValue().get(methodName).getMethod(methodName, Parser.class, ArrayList.class))!=null) { 
                return (Object[]) method.invoke(obj, parser, args);
              }
              else if((method = entry.getValue().get(methodName).getMethod(methodName, Parser.class, Object.class, ArrayList.class))!=null) {
                Func helper = entry.getValue().get(methodName).newInstance();
                helper.parser = parser;
                return (Object[]) method.invoke(helper, parser, obj, args);
              }
              else {
                parser.printError("unknown method", name, "Method "+name + " not found.");
                return null;
              }
            }
            catch(InvocationTargetException e) {
              // Errors and RuntimeExceptions thrown inside the invoked method propagate unchanged
              // to the caller. Only checked exceptions are reported as an internal error.
              Throwable t = e.getTargetException();
              if (t instanceof Error) throw (Error)t;
              else if (t instanceof RuntimeException) throw (RuntimeException)t;
              
              e.printStackTrace();
              parser.printError("Internal error", "in function", "An Internal error occured inside a function.");
              return null;
            }
            catch(Exception e) {
              e.printStackTrace();
              parser.printError("Internal error", "in function", "An Internal error occured inside a function.");
              return null;
            }
          }
        }
      }
    }
    // No registered type that matches obj has a method with this name.
    parser.printError("unknown method", name, "Method "+name + " not found.");
    return null;
  }
}

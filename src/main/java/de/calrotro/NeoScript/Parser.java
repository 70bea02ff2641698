package de.calrotro.NeoScript;

import de.calrotro.NeoScript.IC.ICScript;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class Parser implements Runnable {

	/**
	 * Shared by all parsers; finalStop sets it to null, and the '?' operators create a new one
	 * when they find it null.
	 */
	private static Random generator = new Random(); // Random Object

	/**
	 * Incremented in the constructor while finalized is incremented in finalize(), so their
	 * difference counts instances not yet collected.
	 */
	public static int instances = 0;
	public static int finalized = 0;
	/**
	 * Upper bound on the count a ':(' loop may pop, and on the iterations a '(' ... ')' loop may
	 * run.
	 */
	public static int maxLoops;
	/**
	 * Upper bound on loop nesting depth for both loop kinds.
	 */
	public static int maxSubLoops;
	/**
	 * Run-time limit in milliseconds checked at the start of each step; zero disables it.
	 */
	public static int maxMillis;
	public ICScript script;
	public ICScript callingScript;
	/**
	 * top is this parser itself when no top parser was given to the constructor.
	 */
	public Parser top, sub;
	/**
	 * Tasks scheduled by stop(); addThread appends to it until then.
	 */
	private ArrayList<ThreadParserTerminate> threads;
	public Stack<Object> stack;
	private String code;
	/**
	 * Maps each line index to the offset in code where that line starts; used by '//', getLine and
	 * getOffset.
	 */
	private HashMap<Integer, Integer> linePointer;
	private int pointer;
	/**
	 * Variable slots: 26 letters times 10 one-digit extensions, so B_3 uses slot 13.
	 */
	public Object[] variable;
	public Boolean[] inputs = null;
	/**
	 * These five stacks each hold one entry per function call still open; funcIsMethod gets true
	 * from '.', otherwise false when '{' or '{{' finds it shorter than dynamicFunc.
	 */
	private Stack<Boolean> funcIsMethod = new Stack<Boolean>();
	private Stack<Boolean> dynamicFunc = new Stack<Boolean>();
	private Stack<Boolean> referenceFunc = new Stack<Boolean>();
	private Stack<String> funcName = new Stack<String>();
	private Stack<ArrayList<Object>> funcParams = new Stack<ArrayList<Object>>();
	/**
	 * Digits of an integer literal accumulate here until a non-digit arrives.
	 */
	private int number;
	private String text;
	/**
	 * textMode lasts between quotes, numberMode between '<' and '>'; varIn and varOut are set by
	 * '$' or '@' not followed by a digit and are used up by the next ';'.
	 */
	private boolean textMode, numberMode, parseNumber, varIn, varOut;
	/**
	 * Per nesting level: the pointer to jump back to and the remaining count (':(') or iteration
	 * count ('(').
	 */
	private int[] loopPointer;
	private int loopBrackets;
	private int[] loopCount;
	public int setBlocks;
	public boolean isStopped, isPaused;
	public String breakPoint;
	public long millis;

	public Parser(Parser topParser, ICScript script, ICScript callingScript,
			String[] codeLines) {
		Parser.instances++;
		// setMeta runs before the other fields are set; it also loads inputs from the calling
		// script.
		setMeta(script, callingScript, codeLines);
		if (topParser == null) {
			this.top = this;
		} else {
			this.top = topParser;
		}
		this.threads = new ArrayList<ThreadParserTerminate>();
		this.stack = new Stack<Object>();
		this.variable = new Object[260];
		this.textMode = false;
		this.numberMode = false;
		this.parseNumber = false;
		this.varIn = false;
		this.varOut = false;
		this.text = "";
		this.loopPointer = new int[10];
		this.loopCount = new int[10];
		this.setBlocks = 0;
		this.isStopped = false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void finalize() {
		Parser.finalized++;
	}

	public void setMeta(ICScript script, ICScript callingScript,
			String[] codeLines) {
		this.script = script;
		// Without a calling script, inputs and outputs come from the script itself.
		this.callingScript = (callingScript == null) ? script : callingScript;
		linePointer = new HashMap<Integer, Integer>();
		StringBuilder str = new StringBuilder();
		// No separator is added, so lines "ab" and "cde" give code "abcde" and line starts {0:0,
		// 1:2}.
		for (int i = 0; i < codeLines.length; i++) {
			linePointer.put(i, str.length());
			str.append(codeLines[i]);
		}
		code = str.toString();
		inputs = this.callingScript.getParserInputs();
	}

	/**
	 * Pushes from the end of the list, so element 0 ends up on top.
	 */
	public void addToStack(ArrayList<Object> toAdd) {
		for (int i = 0; i < toAdd.size(); i++) {
			stack.push(toAdd.get(toAdd.size() - i - 1));
		}
	}

	// Runs the script and returns the remaining stack, topmost value first.
	public Object[] execute() {
		this.run();
		Object[] objectStack = new Object[stack.size()];
		// A stack holding 1, 2, 3 from bottom to top is returned as [3, 2, 1].
		for(int i = 0; i < stack.size(); i++) {
			objectStack[i] = stack.get(stack.size() - i - 1);
		}
		return objectStack;
	}

	public void addThread(ThreadParserTerminate thread) {
		this.threads.add(thread);
	}

	public void run() {

		this.millis = System.currentTimeMillis();
		loopBrackets = 0;
		pointer = 0;
		// A nested parser (top != this) keeps running even after the script's isRunning flag is
		// cleared.
		while (!isStopped && (script.isRunning || top != this)
				&& pointer < code.length()) {
			// With maxMillis 5000, the script stops once more than 5000 ms have passed since run()
			// began.
			if (Parser.maxMillis != 0
					&& millis < (System.currentTimeMillis() - Parser.maxMillis)) {
				this.printError("Timeout", "max " + Parser.maxMillis + "ms",
						"The script execution time was too long (over "
								+ Parser.maxMillis + "ms. It has been terminated.");
				this.stop();
				return;
			}
			// Inside a string, each character is appended until a quote; a backslash-quote pair
			// adds a quote and does not end the string.
			if (textMode) {
				if (execute("\"")) {
					push(text);
					textMode = false;
					text = "";
					continue;
				}
				if (execute("\\\"")) {
					text = text + "\"";
					continue;
				}
				text = text + getCode(1);
				continue;
			}
			// Everything up to '>' is parsed as a Double; text that does not parse becomes 0.
			if (numberMode) {
				if (execute(">")) {
					push(toDouble(text));
					numberMode = false;
					text = "";
					continue;
				}
				text = text + getCode(1);
				continue;
			}
			String c = getCode(1, false);
			// An integer literal is pushed when the next character is not a digit, before that
			// character is handled; "12+" pushes 12 at the '+'.
			if (this.parseNumber && c.length() > 0) {
				int i = c.charAt(0);
				if (i < 48 || i > 57) {
					push(this.number);
					this.number = 0;
					this.parseNumber = false;
				}
			}
			// A digit after '$' pushes that input (only one digit is read, so inputs 0 to 9); any
			// other character makes the next ';' read a named variable.
			if (execute("$")) {
				String next = getCode(1, false);
				if (next.length() > 0) {
					int firstChar = next.charAt(0);
					if (firstChar >= 48 && firstChar <= 57) {
						int i = toInt(next);
						if (i < inputs.length) {
							push(inputs[i]);
							getCode(1);
						} else {
							this.printError("No such input",
									("#" + String.valueOf(i)),
									"There is no input #" + String.valueOf(i)
											+ ".");
							this.stop();
							return;
						}
					} else {
						this.varIn = true;
					}
				}
				continue;
			}
			// A digit after '@' pops a value into that output as a boolean; otherwise the next ';'
			// writes a named variable.
			if (execute("@")) {
				String next = getCode(1, false);
				if (next.length() > 0) {
					int firstChar = next.charAt(0);
					if (firstChar >= 48 && firstChar <= 57) {
						int i = toInt(next);
						if (i < this.callingScript.outputs.size()) {
							callingScript.setOutput(i, toBool(this.pop()));
							getCode(1);
						} else {
							this.printError("No such output",
									("#" + String.valueOf(i)),
									"There is no output #" + String.valueOf(i)
											+ ".");
							this.stop();
							return;
						}
					} else {
						this.varOut = true;
					}
				}
				continue;
			}
			// Fresh inputs are fetched by a task on the server's main thread, and this parser
			// blocks on the Future until it returns.
			if (execute("\\R")) {
				Future<Boolean[]> returnFuture = NeoScript.instance
						.getServer().getScheduler().callSyncMethod(
								NeoScript.instance, new Callable<Boolean[]>() {
									public Boolean[] call() {
										return script.getFreshInput();
									}
								});
				try {
					inputs = returnFuture.get();
				} catch (Exception e) {
					this.printError("Internal error", "",
							"An internal error occured.");
					this.stop();
					return;
				}
				continue;
			}
			// '_' duplicates the top value; '\_' discards it.
			if (execute("_")) {
				Object value = this.pop();
				this.push(value);
				this.push(value);
				continue;
			}
			if (execute("\\_")) {
				this.pop();
				continue;
			}
			if (execute("?")) {
				// Read once: another parser's finalStop may clear the shared generator meanwhile.
				Random generator = Parser.generator;
				if (generator == null) {
					generator = Parser.generator = new Random();
				}
				if (execute("B")) {
					push(generator.nextBoolean());
					continue;
				}
				if (execute("D")) {
					push(generator.nextDouble());
					continue;
				}
				if (execute("I")) {
					// The bound is popped. Random.nextInt takes only a bound above zero, so a lower one
					// stops the script.
					int bound = toInt(pop());
					if (bound <= 0) {
						this.printError("invalid bound", "was " + bound,
								"?I needs a bound above 0 (was " + bound + ").");
						this.stop();
						return;
					}
					push(generator.nextInt(bound));
					continue;
				}
				continue;
			}
			// These backslash words are tested before the one-letter '\' conversion further down,
			// which would otherwise read their first letter as a type.
			if (execute("\\stack")) {
				push(stack.size());
				continue;
			}
			if (execute("\\null")) {
				push(null);
				continue;
			}
			if (execute("\\cls")) {
				stack.clear();
				continue;
			}
			// Jumps to the start of the next line; on the last line it consumes the rest of the
			// code.
			if (execute("//")) {
				int line = getLine();
				if (line + 1 < linePointer.size()) {
					pointer = linePointer.get(line + 1);
				} else {
					while (pointer < code.length()) {
						getCode(1);
					}
				}
					continue;
			}
			// Two-character operators such as '++', '--', '//', '>=' and '<=' are tested before
			// their one-character prefixes so they are not split.
			if (execute("++")) {
				push(toInt(pop()) + 1);
				continue;
			}
			if (execute("--")) {
				push(toInt(pop()) - 1);
				continue;
			}
			// Arithmetic works on doubles; '~' concatenates string forms, so pushing "a" then "b"
			// and applying '~' gives "ab".
			if (execute("+")) {
				push(toDouble(pop()) + toDouble(pop()));
				continue;
			}
			if (execute("~")) {
				String v1 = toStr(pop());
				String v2 = toStr(pop());
				push(v2 + v1);
				continue;
			}
			// The lower operand comes first: 5 3 - gives 2.0.
			if (execute("-")) {
				double v1 = toDouble(pop());
				double v2 = toDouble(pop());
				push(v2 - v1);
				continue;
			}
			if (execute("*")) {
				push(toDouble(pop()) * toDouble(pop()));
				continue;
			}
			// Double division does not throw; dividing by zero gives Infinity or NaN.
			if (execute("/")) {
				double v1 = toDouble(pop());
				double v2 = toDouble(pop());
				double res = 0;
				try {
					res = v2 / v1;
				} catch (Exception e) {
				}
				push(res);
				continue;
			}
			// Integer remainder by zero throws ArithmeticException, which is caught, so the result
			// is 0.
			if (execute("%")) {
				int v1 = toInt(pop());
				int v2 = toInt(pop());
				int res = 0;
				try {
					res = v2 % v1;
				} catch (Exception e) {
				}
				push(res);
				continue;
			}
			if (execute("==")) {
				Object v1 = pop();
				Object v2 = pop();
				push(equals(v1, v2));
				continue;
			}
			if (execute("!=")) {
				Object v1 = pop();
				Object v2 = pop();
				push(!equals(v1, v2));
				continue;
			}
			if (execute(">=")) {
				Object v1 = pop();
				Object v2 = pop();
				push(toDouble(v2) >= toDouble(v1));
				continue;
			}
			if (execute("<=")) {
				Object v1 = pop();
				Object v2 = pop();
				push(toDouble(v2) <= toDouble(v1));
				continue;
			}
			// There is no '<' comparison, because '<' starts a number literal.
			if (execute(">")) {
				Object v1 = pop();
				Object v2 = pop();
				push(toDouble(v2) > toDouble(v1));
				continue;
			}
			// On false, characters are skipped up to the matching ']', counting nested '['. A ']'
			// reached on the true path falls to the end of the loop and is consumed with no
			// effect.
			if (execute("[")) {
				if (!toBool(pop())) {
					int brackets = 1;
					int startLine = getLine();
					int startOffset = getOffset();
					while (brackets > 0) {
						String code = getCode(1);
						if (code.equals("[")) {
							brackets++;
							continue;
						}
						if (code.equals("]")) {
							brackets--;
							continue;
						}
						if (code.equals("")) {
							this.printError("unclosed bracket", "expected ']'",
									"A clause which has been opened at Line "
											+ (startLine + 1) + ", Offset "
											+ startOffset + " has not been closed with ']'.");
							this.stop();
							return;
						}
					}
				}
				continue;
			}

			// Counted loop: the count is popped and the position just after ':(' is saved as the
			// jump target.
			if (execute(":(")) {
				int count = toInt(pop());
				if (count > maxLoops) {
					printError("too many loops", "#" + loopBrackets + "  max. "
							+ maxLoops, "Loop limit of " + maxLoops
							+ " exceeded. Loop nesting: " + loopBrackets);
					this.stop();
					return;
				}
				if (loopBrackets < Parser.maxSubLoops) {
					loopPointer[loopBrackets] = pointer;
					loopCount[loopBrackets] = count;
					loopBrackets++;
					continue;
				}
				printError("too many nested", "loops  max. " + Parser.maxSubLoops, "Nested loop limit of "
						+ Parser.maxSubLoops + " exceeded.");
				this.stop();
				return;
			}

			// The level is lowered, its count decremented, and on a jump back the level is raised
			// again. With count 3 the body runs three times; a count of 0 or below still runs it
			// once.
			if (execute(":)")) {
				if (loopBrackets > 0) {
					loopBrackets--;
					loopCount[loopBrackets]--;
					if (loopCount[loopBrackets] > 0) {
						pointer = loopPointer[loopBrackets];
					} else {
						if (loopBrackets > -1) {
							loopCount[loopBrackets] = 0;
						}
						loopBrackets--;
					}
					loopBrackets++;

					continue;
				} else {
					this.printError("unexpected bracket", "':)'",
							"Tried to close a loop with ':)' while there was no loop opened.");
					this.stop();
					return;
				}
			}

			// The saved target is the '(' itself, so each jump back re-enters '(' and opens the
			// level again.
			if (execute("(")) {
				if (loopBrackets < Parser.maxSubLoops) {
					loopPointer[loopBrackets] = pointer - 1;
					loopBrackets++;
					continue;
				}
				printError("too many nested", "loops  max. " + Parser.maxSubLoops, "Nested loop limit of "
						+ Parser.maxSubLoops + " exceeded.");
				this.stop();
				return;
			}

			// The condition is popped at ')'; true jumps back to '(', false leaves the level
			// closed and resets its counter. The counter grows by one per pass and stops the
			// script at maxLoops.
			if (execute(")")) {
				if (loopBrackets > 0) {
					if (loopCount[loopBrackets - 1] < Parser.maxLoops) {
						loopBrackets--;
						loopCount[loopBrackets]++;
						Object value = pop();
						if (toBool(value)) {
							pointer = loopPointer[loopBrackets];
						} else {
							if (loopBrackets > -1) {
								loopCount[loopBrackets] = 0;
							}
						}
						continue;
					}
					printError("too many loops", "#" + loopBrackets + "  max. "
							+ maxLoops, "Loop limit of " + maxLoops
							+ " exceeded. Loop nesting: " + loopBrackets);
					this.stop();
					return;
				} else {
					this.printError("unexpected bracket", "')'",
							"Tried to close a loop with ')' while there was no loop opened.");
					this.stop();
					return;
				}
			}

			if (execute("!")) {
				push(!toBool(pop()));
				continue;
			}

			if (execute("&")) {
				// The second pop happens only when Java's && or || needs it, so when the top value
				// decides the result, the lower operand stays on the stack.
				push(toBool(pop()) && toBool(pop()));
				continue;
			}

			if (execute("|")) {
				push(toBool(pop()) || toBool(pop()));
				continue;
			}

			if (execute("#")) {
				// Exclusive or pops both operands.
				push(toBool(pop()) ^ toBool(pop()));
				continue;
			}

			// The type letter is case-insensitive. An unknown type is reported but execution
			// continues, and the popped value is not pushed back.
			if (execute("\\")) {
				String type = toStr(getCode(1));
				Object value = pop();
				if (type.equalsIgnoreCase("B")) {
					push(toBool(value));
					continue;
				}
				if (type.equalsIgnoreCase("I")) {
					push(toInt(value));
					continue;
				}
				if (type.equalsIgnoreCase("D")) {
					push(toDouble(value));
					continue;
				}
				if (type.equalsIgnoreCase("S")) {
					push(toStr(value));
					continue;
				}
				printError("No such type", type, "Unexpected type '" + type
						+ "' when in conversion mode.");
				continue;
			}

			// Dynamic call: the name and parameters come from the stack. An '&' right after '{{'
			// marks a reference call.
			if (execute("{{")) {
				referenceFunc.push(execute("&"));
				dynamicFunc.push(true);
				if (dynamicFunc.size() != funcIsMethod.size()) {
					funcIsMethod.push(false);
				}
				funcParams.push(new ArrayList<Object>());
				continue;
			}
			// Static call: the name is read up to ';' (parameters follow) or '}' (called at once
			// with no parameters).
			if (execute("{")) {
				int startLine = getLine();
				int startOffset = getOffset();
				referenceFunc.push(execute("&"));
				dynamicFunc.push(false);
				if (dynamicFunc.size() != funcIsMethod.size()) {
					funcIsMethod.push(false);
				}
				String fName = "";
				String s = "";
				while (true) {
					s = getCode(1);
					if (s.equals(";") || s.equals("}")) {
						break;
					}
					if (s.equals("")) {
						this.printError("unclosed bracket", "expected '}'",
								"A function which has been opened at Line "
										+ (startLine + 1) + ", Offset "
										+ startOffset + " has not been closed with '}'.");
						this.stop();
						return;
					}
					fName = fName + s;
				}
				if (s.equals(";")) {
					funcName.push(fName);
					funcParams.push(new ArrayList<Object>());
					continue;
				} else {
					Object[] funcReturn;
					// For a method call, the receiver is popped from the stack after the
					// parameters are collected.
					if (funcIsMethod.pop()) {
						funcReturn = NSFunc.call(this, fName,
								new ArrayList<Object>(), pop());
						referenceFunc.pop();
					} else {
						funcReturn = NSFunc.call(this, referenceFunc.pop(), fName,
								new ArrayList<Object>());
					}
					// Results are pushed in reverse, so funcReturn[0] ends on top; a null result
					// stops the script.
					if (funcReturn != null) {
						for (int i = funcReturn.length - 1; i >= 0; i--) {
							push(funcReturn[i]);
						}
					} else {
						this.stop();
						return;
					}
					dynamicFunc.pop();
					continue;
				}
			}
			// Applies only when the innermost open call is dynamic; if that call has no name yet,
			// the popped value becomes the name, otherwise the last parameter.
			if (dynamicFunc.size() > 0 && dynamicFunc.get(dynamicFunc.size() - 1) && execute("}}")) {
				if (funcParams.size() != funcName.size()) {
					funcName.push(toStr(pop()));
				} else {
					funcParams.get(funcParams.size() - 1).add(pop());
				}
				Object[] funcReturn;
				if (funcIsMethod.pop()) {
					funcReturn = NSFunc.call(this, funcName.pop(),
							funcParams.pop(), pop());
					referenceFunc.pop();
				} else {
					funcReturn = NSFunc.call(this, referenceFunc.pop(), funcName
							.pop(), funcParams.pop());
				}
				if (funcReturn != null) {
				for (int i = funcReturn.length - 1; i >= 0; i--) {
					push(funcReturn[i]);
				}
				} else {
					this.stop();
					return;
				}
				dynamicFunc.pop();
				continue;
			}

			// The popped value is added as the last parameter before the call is made.
			if (execute("}")) {
				if (funcParams.size() == 0) {
					printError("Unexpected", "bracket }",
							"Tried to close a function with '}' while there was no function opened.");
					this.stop();
					return;
				}
				funcParams.get(funcParams.size() - 1).add(pop());
				Object[] funcReturn;
				if (funcIsMethod.pop()) {
					funcReturn = NSFunc.call(this, funcName.pop(),
							funcParams.pop(), pop());
					referenceFunc.pop();
				} else {
					funcReturn = NSFunc.call(this, referenceFunc.pop(), funcName
							.pop(), funcParams.pop());
				}	
				if (funcReturn != null) {
					for (int i = funcReturn.length - 1; i >= 0; i--) {
						push(funcReturn[i]);
					}
					} else {
						this.stop();
						return;
					}
				dynamicFunc.pop();
				continue;
			}

			// ';' completes a pending variable read or write first; otherwise it separates
			// parameters, and in a dynamic call without a name the first ';' supplies the name.
			if (execute(";")) {
				if (varIn) {
					String name = toStr(pop());
					// Variables are keyed by name and by a table of the form owner.table for
					// private tables or public.table otherwise.
					push(getVariable(name, ((script.privateTable == true) ? script.owner
							: "public")
									+ "." + script.table));
					varIn = false;
					continue;
				}
				if (varOut) {
					String name = toStr(pop());
					Object value = pop();
					setVariable(name, ((script.privateTable == true) ? script.owner
							: "public") + "." + script.table, value);
					varOut = false;
					continue;
				}

				if (dynamicFunc.size() > 0 && dynamicFunc.get(dynamicFunc.size() - 1)) {
					if (funcParams.size() != funcName.size()) {
						funcName.push(toStr(pop()));
						continue;
					}
					funcParams.get(funcParams.size() - 1).add(pop());
					continue;
				}
				funcParams.get(funcParams.size() - 1).add(pop());
				continue;
			}

			if (execute("\"")) {
				textMode = true;
				continue;
			}

			if (execute("<")) {
				numberMode = true;
				continue;
			}

			// '.' must be followed by '{'; the '{' is not consumed here and is matched on the next
			// step. Anything else stops the script.
			if (execute(".")) {
				String s = getCode(1, false);
				if (s.equals("{")) {
					funcIsMethod.push(true);
					continue;
				} else {
					this.stop();
					return;
				}
			}

			// Fallback: digits build an integer literal, an upper-case letter stores the popped
			// value, a lower-case letter pushes a stored one, and other characters such as spaces
			// are skipped.
			String s = getCode(1);
			if (s.length() > 0) {
				int i = s.charAt(0);

				if (i >= 48 && i <= 57) {
					int v = i - 48;
					number = number * 10 + v;
					parseNumber = true;
				}
				if (i >= 65 && i <= 90) {
					int n = 0;
					// An '_' right after a letter takes the next digit as the slot extension, so
					// here it does not duplicate the stack top; c_4 pushes slot 24.
					if (this.execute("_")) {
						String ext = getCode(1);
						if (ext.length() > 0) {
							int extChar = ext.charAt(0);
							if (extChar < 48 || extChar > 57) {
								this.printError("expected 0..9", "found "
										+ ext, "There is no variable extension '"
										+ ext + "'");
								this.stop();
								return;
							}
							n = extChar - 48;
						}
					}
					// Slots run from A (0) to Z_9 (259), matching the 260-element array.
					int v = (i - 65) * 10 + n;
					Object value = pop();
					variable[v] = value;
				}
				if (i >= 97 && i <= 122) {
					int n = 0;
					if (this.execute("_")) {
						String ext = getCode(1);
						if (ext.length() > 0) {
							int extChar = ext.charAt(0);
							if (extChar < 48 || extChar > 57) {
								this.printError("expected 0..9", "found "
										+ ext, "There is no variable extension '"
										+ ext + "'");
								this.stop();
								return;
							}
							n = extChar - 48;
						}
					}
					int v = (i - 97) * 10 + n;
					push(variable[v]);
				}
			}
		}
		this.stop();
	}

	/**
	 * Only the first call acts. Each registered task, plus one that calls finalStop, is scheduled
	 * on the server scheduler 300 ticks later, with parserInstance set to this parser and parser
	 * set to top.
	 */
	public void stop() {
		if (isStopped) {
			return;
		}
		isStopped = true;

		// Define actions which are to be executed
		this.threads.add(new ThreadParserTerminate() {
			public void run() {
				this.parserInstance.finalStop();
			}
		});

		// Schedule actions
		for (ThreadParserTerminate thread : this.threads) {
			thread.parserInstance = this;
			thread.parser = this.top;
			NeoScript.instance.getServer().getScheduler()
					.scheduleSyncDelayedTask(NeoScript.instance, thread, 300);
		}

		// is now stopped
		this.script.isRunning = false;
		this.script.removeParser(this);

		// clear all actions
		this.threads.clear();

	}

	/**
	 * Called from the scheduled task; it also clears the shared generator used by other parsers.
	 */
	public void finalStop() {
		this.script = null;
		this.top = null;
		this.threads = null;
		this.stack = null;
		this.code = null;
		this.variable = null;
		this.inputs = null;
		generator = null;
		this.dynamicFunc = null;
		this.funcName = null;
		this.funcParams = null;
		this.text = null;
	}

	/**
	 * Consumes operator only on an exact match. Once the parser is stopped every test fails, so
	 * the step falls through and run's loop condition ends it.
	 */
	private boolean execute(String operator) {
		if(this.isStopped) {
			return false;
		}
		String test = getCode(operator.length(), false);
		if (test.equals(operator)) {
			getCode(operator.length());
			return true;
		}
		return false;
	}

	/**
	 * Returns "" when fewer than length characters remain; with code "ab" and pointer 1,
	 * getCode(2) gives "" because 1 + 2 exceeds 2. With substract true the pointer advances past
	 * the returned text.
	 */
	private String getCode(int length, boolean substract) {
		String get;
		if (code.length() > 0 && pointer + length < code.length() + 1) {
			get = code.substring(pointer, pointer + length);
		} else {
			return "";
		}
		if (substract) {
			if (loopBrackets > 0) {
				get.substring(0, 1).equals("(");
			}
			pointer += length;
		}
		return get;
	}

	private String getCode(int length) {
		return this.getCode(length, true);
	}

	private void push(Object value) {
		stack.push(value);
	}

	/**
	 * On an empty stack the error is reported, the script stops, and null is returned; the
	 * converters turn that null into false, 0 or "".
	 */
	private Object pop() {
		if (stack.empty()) {
			printError("tried to pop", "stack is empty",
					"An operator tried to take a value "
							+ "from the stack, but the stack is empty");
			this.stop();
			return null;
		}
		return stack.pop();
	}

	/**
	 * Values of the same wrapper type compare by value; mixed types compare by string form, so
	 * Integer 1 and Double 1.0 give "1" and "1.0" and are unequal.
	 */
	private boolean equals(Object v1, Object v2) {
		if (v1 instanceof Boolean && v2 instanceof Boolean) {
			if (toBool(v1) == toBool(v2)) {
				return true;
			}
			return false;
		}
		if (v1 instanceof Integer && v2 instanceof Integer) {
			if (toInt(v1) == toInt(v2)) {
				return true;
			}
			return false;
		}
		if (v1 instanceof Double && v2 instanceof Double) {
			if (toDouble(v1) == toDouble(v2)) {
				return true;
			}
			return false;
		}
		if (toStr(v1).equals(toStr(v2))) {
			return true;
		}
		return false;
	}

	public void printError(String s1, String s2, String fullMessage) {
		script.printError(s1, s2, fullMessage, getLine(), getOffset());
	}

	private int getLine() {
		for (int i = 0; i < linePointer.size(); i++) {
			if (linePointer.get(i) >= pointer) {
				return i - 1;
			}
		}
		return linePointer.size() - 1;
	}

	/**
	 * Zero-based column of the last consumed character: pointer 3 on a line starting at 2 gives 0.
	 */
	private int getOffset() {
		return pointer - linePointer.get(getLine()) - 1;
	}

	/**
	 * Sets the value of a variable
	 */
	public static void setVariable(String name, String table, Object value) {
		try {
			// getVariable returns null both when no row exists and on an error; in either case the
			// insert path is taken.
			if (getVariable(name, table) == null) {
				PreparedStatement insert = Setup.sql
						.query("INSERT INTO `NeoScript_Variables` "
								+ "(`name`, `table`, `value`) VALUES (?, ?, ?)");
				insert.setString(1, name);
				insert.setString(2, table);
				// Values are always stored as their toStr form, so they are read back as whatever
				// type the driver returns for the column.
				insert.setString(3, Parser.toStr(value));
				insert.executeUpdate();
				insert.close();
			} else {
				PreparedStatement update = Setup.sql
						.query("UPDATE `NeoScript_Variables` SET"
								+ "`value` = ? WHERE `name` = ? AND `table` = ?");
				update.setString(1, Parser.toStr(value));
				update.setString(2, name);
				update.setString(3, table);
				update.executeUpdate();
				update.close();
			}

		} catch (Exception e) {
			// Database errors are printed and swallowed; the script keeps running.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the value of a variable
	 */
	public static Object getVariable(String name, String table) {
		// Closing the statement closes its result too.
		try (PreparedStatement query = Setup.sql
					.query("SELECT " + "`value` " + "FROM "
							+ "`NeoScript_Variables` " + "WHERE " + "`name` = "
							+ "? AND " + "`table` = " + "?")) {
			query.setString(1, name);
			query.setString(2, table);
			ResultSet result = query.executeQuery();
			// Only the first matching row is used; no row gives null.
			if (result.next()) {
				return result.getObject("value");
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Escapes an SQL String
	 */
	public static String escape(String sql) {
		// Backslashes are doubled before quotes are escaped so that the backslash added before a
		// quote is not doubled too; it's becomes it\'s.
		sql = sql.replace("\\", "\\\\");
		sql = sql.replace("'", "\\'");
		return sql;
	}

	/**
	 * Translates the Object to a Boolean
	 */
	public static boolean toBool(Object value) {
		if (value == null) {
			return false;
		}
		// Boolean.parseBoolean gives true only for "true" in any case; numbers count as true only
		// above zero, so -1 is false.
		if (value instanceof String) {
			value = Boolean.parseBoolean((String) value);
		}
		if (value instanceof Integer) {
			value = ((Integer) value > 0);
		}
		if (value instanceof Double) {
			value = ((Double) value > 0);
		}
		return (Boolean) value;
	}

	/**
	 * Translates the Object to an Integer
	 */
	public static int toInt(Object value) {
		if (value == null) {
			return 0;
		}
		// A string that is not a plain integer, such as "3.7", becomes 0.
		if (value instanceof String) {
			try {
				value = Integer.parseInt((String) value);
			} catch (Exception e) {
				value = 0;
			}
		}
		// Doubles truncate toward zero: 3.7 gives 3 and -3.7 gives -3.
		if (value instanceof Double) {
			value = ((Double) value).intValue();
		}
		if (value instanceof Boolean) {
			value = ((Boolean) value) ? 1 : 0;
		}
		return (Integer) value;
	}

	/**
	 * Translates the Object to an Double
	 */
	public static double toDouble(Object value) {
		if (value == null) {
			return 0;
		}
		// An unparseable string gives 0; Integer and Boolean values are widened, true becoming
		// 1.0.
		if (value instanceof String) {
			try {
				value = Double.parseDouble((String) value);
			} catch (Exception e) {
				value = 0;
			}
		}
		if (value instanceof Integer) {
			value = new Double((Integer) value);
		}
		if (value instanceof Boolean) {
			value = ((Boolean) value) ? 1D : 0D;
		}
		return (Double) value;
	}

	/**
	 * Translates the Object to an String
	 */
	public static String toStr(Object value) {
		if (value == null) {
			return "";
		}
		// Non-strings use String.valueOf, so Double 2.0 becomes "2.0".
		if (!(value instanceof String)) {
			value = String.valueOf(value);
		}
		return (String) value;
	}
}

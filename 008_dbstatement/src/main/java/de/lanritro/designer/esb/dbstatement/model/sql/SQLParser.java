/*
 * Turns a SQL statement string into a list of SQLClause objects for a SELECT, INSERT INTO, UPDATE
 * or DELETE FROM statement. parse strips leading whitespace and splits the text with a Scanner
 * into tokens that each begin at an upper-case keyword. It then checks the first token and hands
 * the Scanner to one handler per statement kind. Each handler consumes the following tokens in a
 * fixed order and fills new clause objects through the column, table, WHERE and named-parameter
 * helpers. Wrong clause order and bad named parameters are reported as SQLParserException.
 */
package de.lanritro.designer.esb.dbstatement.model.sql;

import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SetEntry;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Delete;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.From;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Into;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.SQLClause;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Select;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Set;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Update;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Values;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Where;
import de.lanritro.designer.esb.dbstatement.model.sql.values.NamedParameter;
import de.lanritro.designer.esb.dbstatement.model.sql.values.Number;
import de.lanritro.designer.esb.dbstatement.model.sql.values.SqlString;
import de.lanritro.designer.esb.dbstatement.model.sql.values.Value;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.Mode;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;

import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Holds no state; every method is static and builds new clause objects on each call.
 */
public class SQLParser {

  /**
   * Regex fragments for the recognised keywords. They are compiled without case-insensitivity, so
   * only upper-case keywords split the text or select a branch.
   */
  enum SQLKeywordPattern{
    SELECT("SELECT"),
    UPDATE("UPDATE"),
    INSERT_INTO("INSERT\\s+INTO"),
    DELETE_FROM("DELETE\\s+FROM"),
    /**
     * The lookbehind stops the FROM of "DELETE FROM" (one whitespace character between) from
     * starting its own token, so DELETE FROM stays one token for handelDelete.
     */
    FROM("(?<!DELETE\\s)FROM"),
    VALUES("VALUES"),
    SET("SET"),
    WHERE("WHERE");

    private String patternString;

    private SQLKeywordPattern(String patternString){
      this.patternString = patternString;
    }

    public String getPattern() {
      return this.patternString;
    }

    public static EnumSet<SQLKeywordPattern> getEnumSet(){
      return EnumSet
          .allOf(SQLKeywordPattern.class);
    }

    /**
     * An EnumSet iterates in declaration order, which fixes the order of the alternatives in
     * KEYWORD_PATTERN.
     */
    public static Stream<SQLKeywordPattern> getEnumStream(){
      return SQLKeywordPattern.getEnumSet().stream();
    }

  }

  /**
   * Finds the first parenthesised run in the INSERT INTO token, with its surrounding whitespace;
   * the run cannot contain a nested ")".
   */
  private static final Pattern INTO_COLUMNS_PATTERN       = Pattern.compile("\\s*\\([^\\)]*\\)\\s*");
  private static final Pattern INTO_TABLE_PATTERN         = Pattern.compile("\\s*[^\\s(]+");

  /**
   * A self-closing XML element with no "<", ">" or "/" inside, such as <id type="VARCHAR"/>; a
   * value of this form is read as a named parameter.
   */
  private static final String XML_ELEMENT_PATTERN         = "\\s*<[^<>/]*/>\\s*";
  private static final String EQUALS_PATTERN              = "\\s*=\\s*";
  /**
   * Splits only on commas outside single quotes: the lookahead needs an even number of quotes from
   * the comma to the end. For "'a,b', 2" the inner comma is followed by one quote, so the result
   * is "'a,b'" and "2".
   */
  private static final String COMMA_PATTERN               = "\\s*,\\s*(?=(?:[^']*'[^']*')*[^']*$)";
  /**
   * Builds "(\bSELECT\b|\bUPDATE\b|...|\bWHERE\b)"; the word borders keep a keyword inside a
   * longer word, such as SET in SETTINGS, from matching.
   */
  private static final String KEYWORD_PATTERN             = SQLKeywordPattern
      .getEnumStream()
      .map(SQLKeywordPattern::getPattern)
      .collect(Collectors.joining("\\b|\\b","(\\b","\\b)"));

  /**
   * Scanner delimiter: a zero-width lookahead before each keyword, so each token keeps its leading
   * keyword, or a semicolon plus whitespace, which is dropped. "SELECT a FROM t WHERE x = 1" gives
   * the tokens "SELECT a ", "FROM t " and "WHERE x = 1".
   */
  private static final String KEYWORD_WORDBORDER_PATTERN  = new StringBuilder("(?=")
      .append(KEYWORD_PATTERN)
      .append(")|;\\s*")
      .toString();
  /**
   * Appended to a keyword to form hasNext patterns: the token must start with the keyword followed
   * by a whitespace character, and (?s) lets the rest span line breaks.
   */
  private static final String SPACE_FOLLOWED_BY_ANY_CHARACTERS = "(?s)\\s.*";

  /**
   * This signals an exception, that occurs during parsing a SQL Statement String
   */
  public static class SQLParserException extends Exception{

    private static final long serialVersionUID = 8925621519530290644L;

    public SQLParserException(String message){
      super(message);
    }

    /**
     * Prefixes the message so the text names the SQL parsing step.
     */
    @Override
    public String toString(){
      return new StringBuilder("An Error occurred while parsing the SQL Statement: ")
          .append(super.getMessage())
          .toString();
    }
  }

  /**
   * Parses a String representation of a SQL Statement and returns a List of SQLClause Objects
   * 
   * @param parent The Parent Object of the SQLClause Elements
   *        
   * @param mixedContent The SQL Statement String
   * 
   * @return The List of SQLClause Elements
   * @throws SQLParserException 
   */

  public static List<SQLClause> parse(SQLStatement parent, String mixedContent) throws SQLParserException{
    // Stays this immutable empty list when the input yields no token, as with blank text; each
    // handler returns a new ArrayList instead.
    List<SQLClause> sqlElements = Collections.emptyList();

    //the scanner is closed once parsing is done
    try(Scanner scanner = new Scanner(mixedContent.replaceFirst("(?s)\\s*",""))){
      scanner.useDelimiter(KEYWORD_WORDBORDER_PATTERN);

      // Leading whitespace was removed above because whitespace is not a delimiter and would stay
      // at the start of the first token, where the hasNext patterns expect the keyword.
      if(scanner.hasNext())
      {
        if(scanner.hasNext(new StringBuilder(SQLKeywordPattern.SELECT.getPattern())
            .append(SPACE_FOLLOWED_BY_ANY_CHARACTERS)
            .toString()))
        {
          sqlElements = handelSelect(parent, scanner);
        }
        else if(scanner.hasNext(new StringBuilder(SQLKeywordPattern.INSERT_INTO.getPattern())
            .append(SPACE_FOLLOWED_BY_ANY_CHARACTERS)
            .toString()))
        {
          sqlElements = handelInsert(parent, scanner);    
        }
        else if(scanner.hasNext(new StringBuilder(SQLKeywordPattern.UPDATE.getPattern()) 
            .append(SPACE_FOLLOWED_BY_ANY_CHARACTERS)
            .toString()))
        {
          sqlElements = handelUpdate(parent, scanner);
        }
        else if(scanner.hasNext(new StringBuilder(SQLKeywordPattern.DELETE_FROM.getPattern())
            .append(SPACE_FOLLOWED_BY_ANY_CHARACTERS)
            .toString()))
        {
          sqlElements = handelDelete(parent, scanner);
        }
        else{
          // Reached when the first token starts with none of the four statement keywords,
          // including a lower-case keyword.
          throw new SQLParserException(new StringBuilder("Unexpected Element ") 
              .append(scanner.next())
              .append(" should be one of SELECT, INSERT INTO, UPDATE or DELETE FROM")
              .toString());
        }
      }
    }
    return sqlElements;
  }

  /**
   * Reads the SELECT token as a column list, requires a FROM token next and reads an optional
   * WHERE token; tokens after these are not read. The Where is returned even when no WHERE token
   * was present, without processWhere having been called on it.
   */
  private static List<SQLClause> handelSelect(SQLStatement parent, Scanner scanner)
      throws SQLParserException{
    Select select = new Select(parent);
    From from     = new From(parent);
    Where           where = new Where(parent);

    // Removing the keyword leaves, for example, " a, b " for "SELECT a, b ".
    processColumnList(select,scanner.next().replaceFirst(SQLKeywordPattern.SELECT.getPattern(),""));

    if(scanner.hasNext(new StringBuilder(SQLKeywordPattern.FROM.getPattern())
        .append(SPACE_FOLLOWED_BY_ANY_CHARACTERS)
        .toString()))
    {
      processTableList(from, scanner.next().replaceFirst(SQLKeywordPattern.FROM.getPattern(),""));
    }
    else{

      throw new SQLParserException(new StringBuilder("Unexpected Element ")
          .append(scanner.next())
          .append(" should be FROM")
          .toString());
    }

    if(scanner.hasNext(new StringBuilder(SQLKeywordPattern.WHERE.getPattern())
        .append(SPACE_FOLLOWED_BY_ANY_CHARACTERS)
        .toString()))
    {
      processWhere(scanner.next(), where);
    }
    return new ArrayList<>(Arrays.asList(select, from, where));
  }

  /**
   * The INSERT INTO token gives the table and an optional column list; a VALUES token gives one
   * Value per entry. A different token after INSERT INTO is an error, and no token at all leaves
   * Values with no children.
   */
  private static List<SQLClause> handelInsert(SQLStatement parent, Scanner scanner)
      throws SQLParserException{
    Into   into   = new Into(parent);
    Values values = new Values(parent);

    String insertIntoString = scanner
        .next()
        .replaceFirst(SQLKeywordPattern.INSERT_INTO.getPattern(),"");

    // The table name is the first run of non-space characters up to any "(". For example, "
    // t (a, b)" gives "t".
    Matcher intoTableMatcher = INTO_TABLE_PATTERN.matcher(insertIntoString);
    if(intoTableMatcher.find()){
      SqlTable intoSqlTable = new SqlTable();
      intoSqlTable.setParent(Optional.of(into));
      intoSqlTable.setName(intoTableMatcher.group().trim());

      into.setInto(Optional.of(intoSqlTable));
    }

    Matcher intoColumnsMatcher = INTO_COLUMNS_PATTERN.matcher(insertIntoString);
    if(intoColumnsMatcher.find()){
      // " (a, b) " becomes "a, b" before it is split into columns.
      processColumnList(into, intoColumnsMatcher.group().trim().replaceAll("[()]",""));
    }
    if(scanner.hasNext(new StringBuilder(SQLKeywordPattern.VALUES.getPattern())
        .append(SPACE_FOLLOWED_BY_ANY_CHARACTERS)
        .toString())){
      // skip consumes the keyword at the current position regardless of the delimiter, so next
      // returns only the parenthesised list.
      scanner.skip(SQLKeywordPattern.VALUES.getPattern()); 

      String valuesString = scanner.next().trim();

      // Keeps the text between the first "(" and the last ")", so "(1, 'x')" gives "1, 'x'".
      valuesString = valuesString.substring( valuesString.indexOf("(") + 1, valuesString.lastIndexOf(")"));

      List<String> valueStrings = Arrays.asList( valuesString.split( COMMA_PATTERN ));

      //read all the values and add them to the values child of this insert statement  
      for(String valueEntry : valueStrings){
        try(Scanner entryScanner = new Scanner(valueEntry)){
          // No delimiter ever matches, so the whole entry, spaces included, is one token.
          // hasNextBigDecimal therefore only succeeds when the entire entry is a number, read in
          // the root locale.
          entryScanner.useDelimiter("a^"); //use a never matching pattern since the nextBigDecimal is used
          entryScanner.useLocale(Locale.ROOT);
          if(entryScanner.hasNext())
          {
            // A string value is the default. It is replaced when the entry is a number or a named
            // parameter. Its quotes are dropped here and added back by SqlString.serialize.
            Value value = new SqlString(values);
            // For the entry "12.5" this yields Number 12.5; "'it''s'" fails both tests and becomes
            // a SqlString holding it's.
            if(entryScanner.hasNextBigDecimal()){
              value = new Number(values);
              ((Number) value).setValue(entryScanner.nextBigDecimal());
            }
            else if(entryScanner.hasNext(XML_ELEMENT_PATTERN)){
              value = processNamedParameter(values, entryScanner.next());
            }
            else{
              ((SqlString) value).setValue(unquoted(entryScanner.next()));
            }
            values.addChild(Optional.of(value));
          } 
        }
      }
    }
    else if(scanner.hasNext()){
      throw new SQLParserException(new StringBuilder("Unexpected Element ") 
          .append(scanner.next())
          .append(" should be VALUES")
          .toString());
    }
    return new ArrayList<>(Arrays.asList(into, values));
  }

  /**
   * Reads the UPDATE token as a table list, then an optional SET token whose entries become
   * SetEntry children, then an optional WHERE token. A token other than SET right after UPDATE is
   * an error.
   */
  private static List<SQLClause> handelUpdate(SQLStatement parent, Scanner scanner)
      throws SQLParserException{
    Update update = new Update(parent);
    Set set       = new Set(parent);
    Where where   = new Where(parent);

    processTableList(update, scanner.next().replaceFirst(SQLKeywordPattern.UPDATE.getPattern(),""));

    if(scanner.hasNext(new StringBuilder(SQLKeywordPattern.SET.getPattern())
        .append(SPACE_FOLLOWED_BY_ANY_CHARACTERS)
        .toString())){
      String setEntryString = scanner
          .next()
          .replaceFirst("SET","")
          .trim();

      List<String> setEntries = Arrays.asList( setEntryString.split( COMMA_PATTERN ));

      for(String setEntry : setEntries){
        try(Scanner entryScanner = new Scanner(setEntry)){
          // With the equals sign as delimiter the first token is the column name, for example "a"
          // for "a = 'x'".
          entryScanner.useDelimiter(EQUALS_PATTERN);

          if(entryScanner.hasNext()){
            SetEntry entry = new SetEntry();
            entry.setParent(Optional.of(set));

            SqlColumn sqlTable = new SqlColumn();
            sqlTable.setParent(Optional.of(entry));
            sqlTable.setName(entryScanner.next().trim());
            entry.setKey(Optional.of(sqlTable));
            // After the name is read, the never-matching delimiter and the skip over the equals
            // sign leave the rest of the entry as one token, classified as an INSERT value is.
            entryScanner.useDelimiter("a^");
            entryScanner.useLocale(Locale.ROOT);
            entryScanner.skip(EQUALS_PATTERN);

            // When nothing follows the equals sign, this SqlString is stored without setValue
            // being called.
            Value value = new SqlString(entry);
            if(entryScanner.hasNext()){
              if(entryScanner.hasNextBigDecimal()){
                value = new Number(entry);
                ((Number)value).setValue(entryScanner.nextBigDecimal());
              }
              else if(entryScanner.hasNext(XML_ELEMENT_PATTERN)){
                value = processNamedParameter(entry, entryScanner.next());
              }
              else{
                ((SqlString)value).setValue(unquoted(entryScanner.next()));
              }
            }
            entry.setValue(value);
            set.addChild(Optional.of(entry));
          }
        }
      }
    }
    else if(scanner.hasNext()){
      throw new SQLParserException(new StringBuilder("Unexpected Element ") 
          .append(scanner.next())
          .append(" should be SET")
          .toString());
    }

    if(scanner.hasNext(new StringBuilder(SQLKeywordPattern.WHERE.getPattern())
        .append(SPACE_FOLLOWED_BY_ANY_CHARACTERS)
        .toString()))
    {
      processWhere(scanner.next(), where);
    }

    return new ArrayList<>(Arrays.asList(update, set, where));

  }

  /**
   * Takes the table name from the DELETE FROM token as one name, without splitting on commas, then
   * reads an optional WHERE token. Unlike the other handlers it throws nothing, and a following
   * token other than WHERE is not read.
   */
  private static List<SQLClause> handelDelete(SQLStatement parent, Scanner scanner){
    Delete delete = new Delete(parent);
    Where where   = new Where(parent);
    SqlTable deleteFrom = new SqlTable();

    deleteFrom.setParent(Optional.of(delete));
    deleteFrom.setName(
        scanner
        .next()
        .replaceFirst(SQLKeywordPattern.DELETE_FROM.getPattern(),"")
        .trim());

    delete.setDeleteFrom(Optional.of(deleteFrom));

    if(scanner.hasNext(new StringBuilder(SQLKeywordPattern.WHERE.getPattern())
        .append(SPACE_FOLLOWED_BY_ANY_CHARACTERS)
        .toString()))
    {
      processWhere(scanner.next(), where);
    }
    return new ArrayList<>(Arrays.asList(delete, where));

  }

  /**
   * Stores the rest of the clause as raw text; only the first WHERE and the whitespace around the
   * condition are removed, as Where.serialize writes them again.
   */
  private static void processWhere(String whereString,Where where){
    where.setWhereString(whereString.replaceFirst(SQLKeywordPattern.WHERE.getPattern(),"").trim());
  }

  /**
   * Splits on every comma, not only those outside quotes, and skips blank parts; " t1, t2 " adds
   * tables t1 and t2 to parent in that order.
   */
  private static void processTableList(SQLClause parent, String tableString){

    for(String part : tableString.split(",")){
      if(!part.trim().isEmpty()){
        SqlTable table = new SqlTable();
        table.setParent(Optional.of(parent));
        table.setName(part.trim());
        parent.addChild(Optional.of(table));
      }
    }
  }

  /**
   * Splits the same way as processTableList but adds SqlColumn children; an empty or blank string
   * adds none.
   */
  private static void processColumnList(SQLClause parent, String columnString){
    for(String part : columnString.split(",")){
      if(!part.trim().isEmpty()){
        SqlColumn column = new SqlColumn();
        column.setParent(Optional.of(parent));
        column.setName(part.trim());
        parent.addChild(Optional.of(column));
      }
    }
  }

  /**
   * Parses the element with dom4j: the element name becomes the parameter name, the optional mode
   * attribute sets the mode, and the type attribute is required and must name a JDBCType constant.
   * For <id type="VARCHAR"/> this gives name id and type VARCHAR.
   */
  private static NamedParameter processNamedParameter(IStatementNode parent, String namedParamString)
      throws SQLParserException{
    NamedParameter namedParameter = null;

    try {
      Document doc = DocumentHelper.parseText(namedParamString);
      Element root = doc.getRootElement();
      namedParameter = new NamedParameter(parent);

      namedParameter.setName(root.getName());
      if(root.attribute("mode") != null){
        namedParameter.setMode(Mode.getModeforString(root.attributeValue("mode")));
      }
      if(root.attribute("type") != null){
        // JDBCType.valueOf throws IllegalArgumentException for a name that is no constant; it is
        // not caught here.
        namedParameter.setType(JDBCType.valueOf(root.attributeValue("type")));
      }
      else{
        // Thrown inside the try but passed to the caller as is, since the catch handles only
        // DocumentException.
        throw new SQLParserException("Could not parse Named Parameter. type Attribute is missing");
      }

    } catch (DocumentException e) {
      SQLParserException parserException = new SQLParserException("Could not parse Named Parameter.");
      // Keeps the dom4j error as the cause when the text is not well-formed XML.
      parserException.initCause(e);
      throw parserException;
    }
    return namedParameter;
  }

  /**
   * @return the text without one pair of surrounding single quotes, which SqlString.serialize adds back
   */
  private static String unquoted(String text) {
    // Removes one pair of outer quotes with the whitespace around them, then turns each doubled
    // quote into one: " 'it''s' " gives it's. Text without outer quotes only has its doubled
    // quotes collapsed.
    return text.replaceAll("(?s)^\\s*'(.*)'\\s*$", "$1").replace("''", "'");
  }
}

/*
 * Static helpers and a fluent builder over ActiveAndroid for reading, updating and batch-saving
 * XlxlModel rows. A query starts with newSelect, gets its table and a newest-updated-first order
 * from from, and then either executes directly or opens a WhereClause. The WhereClause collects
 * column, operator and connector tokens with their values until it runs. Batch writes go through
 * forEachInTransaction, which runs a BatchTask inside runInTransaction.
 */
package com.galriria.base.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.galriria.base.ActionListener;
import com.galriria.base.Callback;
import com.galriria.base.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder {
  public static final String ORDER_DESC = "desc";

  public static final String AND = "and";
  public static final String OR = "or";
  /**
   * Each comparison token carries its own ? placeholder, so every operator binds exactly one
   * value, matched to the values list by position; the null tests carry none.
   */
  public static final String EQUALS = "=?";
  public static final String LESS_THAN = "<?";
  public static final String LESS_OR_EQUAL = "<=?";
  public static final String GREATER_THAN = ">?";
  public static final String GREATER_OR_EQUAL = ">=?";
  public static final String IS_NULL = "is null";
  public static final String IS_NOT_NULL = "is not null";

  // ---------------------------------------------------------------------
  // Simple finders
  // ---------------------------------------------------------------------
  /**
   * Find one model matching a given column value.
   */
  public static <M extends XlxlModel> M findBy(Class<M> clazz, String columnName,
      Object matchValue) {
    // With the updatedAt desc order added by from, the latest of several matching rows is
    // returned; a null matchValue becomes an is null test.
    return newSelect().from(clazz).
        where(columnName).equalTo(matchValue).executeOne();
  }

  public static <M extends XlxlModel> M findByRemoteId(Class<M> clazz, String remoteId) {
    return findBy(clazz, XlxlModel.COLUMN_REMOTE_ID, remoteId);
  }

  public static <M extends XlxlModel> M findById(Class<M> clazz, Long id) {
    return findBy(clazz, XlxlModel.COLUMN_ID, id);
  }

  /**
   * Find all models matching a given column value.
   */
  public static <M extends XlxlModel> List<M> findAllBy(Class<M> clazz, String columnName,
      Object matchValue) {
    return newSelect().from(clazz).
        where(columnName).equalTo(matchValue).executeList();
  }

  public static <M extends XlxlModel> List<M> findAll(Class<M> type) {
    return newSelect().from(type).executeList();
  }

  /**
   * Find all models matching a given column value, as findAllBy does.
   */
  public static <M extends XlxlModel> List<M> findAllMatching(Class<M> clazz,
      String columnName, Object matchValue) {
    return findAllBy(clazz, columnName, matchValue);
  }

  public static <M extends XlxlModel> List<M> findAllById(Class<M> clazz, Long id) {
    return findAllMatching(clazz, XlxlModel.COLUMN_ID, id);
  }

  public static <M extends XlxlModel> List<M> findAllByRemoteId(Class<M> clazz, String remoteId) {
    return findAllMatching(clazz, XlxlModel.COLUMN_REMOTE_ID, remoteId);
  }

  /**
   * Find all models of the given class, as findAll does.
   */
  public static <M extends XlxlModel> List<M> selectAll(Class<M> clazz) {
    return findAll(clazz);
  }

  /**
   * Changes columnToUpdate on every row whose columnToMatch equals whereEqualValue; both names get
   * =? appended and the two values bind in that order.
   */
  public static <M extends XlxlModel> void updateWhere(Class<M> clazz, String columnToUpdate,
      Object newValue, String columnToMatch, Object whereEqualValue) {
    new Update(clazz).
        set(columnToUpdate + EQUALS, newValue).
        where(columnToMatch + EQUALS, whereEqualValue).execute();
  }

  // ---------------------------------------------------------------------
  // DB operations
  // ---------------------------------------------------------------------
  public static <M extends XlxlModel> List<M> saveAll(List<M> objects) {
    return forEachInTransaction(objects, new ModelSaver());
  }

  public static <M extends XlxlModel> List<M> forEachInTransaction(List<M> models, Callback<M> itemCallback) {
    // A null callback, or a list CommonUtils.isNotEmpty rejects, opens no transaction; the input
    // list is returned as given.
    if (CommonUtils.isNotEmpty(models) && itemCallback != null) {
      runInTransaction(new BatchTask(models, itemCallback));
    }
    return models;
  }

  // ---------------------------------------------------------------------
  // Normal query builder methods
  //
  // WARNING: Use with caution on Android UI thread operations.
  // ---------------------------------------------------------------------
  /**
   * @param columns Select arguments.
   * @return A new builder for chaining.
   */
  public static QueryBuilder newSelect(String... columns) {
    // The from field stays null until from(clazz) is called, so where and the execute methods need
    // that call first.
    QueryBuilder builder = new QueryBuilder();
    builder.select = new Select(columns);
    return builder;
  }

  public static <M extends XlxlModel> QueryBuilder newDelete(Class<M> clazz) {
    QueryBuilder builder = new QueryBuilder();
    // A delete builder has no select, so from(clazz) cannot be used on it; where and the execute
    // methods act on the delete's From.
    builder.from = new Delete().from(clazz);
    return builder;
  }

  /**
   * A null action does nothing and opens no transaction.
   */
  public static void runInTransaction(ActionListener action) {
    if (action != null) {
      ActiveAndroid.beginTransaction();
      try {
        // If onAction throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls everything back. The exception still propagates.
        action.onAction();
        ActiveAndroid.setTransactionSuccessful();
      } finally {
        ActiveAndroid.endTransaction();
      }
    }
  }

  private From from;
  private Select select;

  private QueryBuilder() {}

  public <M extends XlxlModel> QueryBuilder from(Class<M> clazz) {
    // Every query built here is ordered newest update first, which decides the row executeOne
    // picks.
    from = select.from(clazz).orderBy("updatedAt desc");
    return this;
  }

  public QueryBuilder.WhereClause where(String firstColumn) {
    return WhereClause.create(from, firstColumn);
  }

  /**
   * Returns ActiveAndroid's From rather than this builder, so the caller executes it; the where
   * text is used verbatim and args bind to its ? marks in order.
   */
  public From whereWithArgs(String where, Object... args) {
    return from.where(where, args);
  }

  public From orderBy(String expr) {
    if (expr != null) {
      from.orderBy(expr);
    }
    return from;
  }

  public <M extends XlxlModel> List<M> executeList() {
    return from.execute();
  }

  public <M extends XlxlModel> M executeOne() {
    return from.executeSingle();
  }

  public boolean exists() {
    return from.exists();
  }

  /**
   * Collects where tokens, e.g. where("a").equalTo(1).or("b").isNull() gives conditions [a, =?,
   * or, b, is null] with values [1], and hands them to From.where only at execution.
   */
  public static class WhereClause {
    /**
     * True once the current column has a value or null test; further comparisons are ignored until
     * and or or starts a new column.
     */
    private boolean clauseClosed;
    /**
     * Cleared by every and or or and set with clauseClosed; buildFrom adds a where part only while
     * it is true.
     */
    private boolean hasClause;

    private From from;
    private List<String> conditions;
    private List<Object> values;

    private WhereClause() {
    }

    private static WhereClause create(From from, String firstColumn) {
      WhereClause clause = new WhereClause();
      clause.from = from;
      clause.conditions = new ArrayList<>();
      clause.values = new ArrayList<>();
      return clause.and(firstColumn);
    }

    public WhereClause and(String column) {
      return appendOperand(AND, column);
    }

    public WhereClause or(String column) {
      return appendOperand(OR, column);
    }

    public WhereClause equalTo(Object value) {
      // Null becomes an is null test instead of being dropped as the other comparisons drop it.
      return value == null ? isNull() : appendValue(EQUALS, value);
    }

    public WhereClause lessThan(Object value) {
      return appendValue(LESS_THAN, value);
    }

    public WhereClause lessOrEqual(Object value) {
      return appendValue(LESS_OR_EQUAL, value);
    }

    public WhereClause greaterThan(Object value) {
      return appendValue(GREATER_THAN, value);
    }

    public WhereClause greaterOrEqual(Object value) {
      return appendValue(GREATER_OR_EQUAL, value);
    }

    public WhereClause isNull() {
      conditions.add(IS_NULL);
      markValueSet();
      return this;
    }

    public WhereClause isNotNull() {
      conditions.add(IS_NOT_NULL);
      markValueSet();
      return this;
    }

    public <M extends XlxlModel> List<M> executeList() {
      return buildFrom().execute();
    }

    public <M extends XlxlModel> M executeOne() {
      return buildFrom().executeSingle();
    }

    public boolean exists() {
      return buildFrom().exists();
    }

    private boolean hasItems() {
      return conditions.size() > 0;
    }

    /**
     * A null column is ignored and leaves the flags unchanged; otherwise the connector goes before
     * it unless it is the first token, and the new column reopens the clause.
     */
    private WhereClause appendOperand(String andOrOr, String column) {
      if (column != null) {
        if (hasItems()) {
          conditions.add(andOrOr);
        }
        conditions.add(column);
        resetFlags();
      }
      return this;
    }

    private WhereClause appendValue(String operator, Object value) {
      // Null values and comparisons on an already closed column are skipped, which keeps
      // conditions and values paired by position.
      if (value != null && !clauseClosed) {
        conditions.add(operator);
        values.add(value);
        markValueSet();
      }
      return this;
    }

    private void resetFlags() {
      clauseClosed = false;
      hasClause = false;
    }

    private void markValueSet() {
      clauseClosed = true;
      hasClause = true;
    }

    /**
     * Without a completed test on the most recent column the plain From is returned with no where
     * part; otherwise the tokens are joined by CommonUtils.join and the values are bound in order.
     */
    private From buildFrom() {
      return hasClause ?
          from.where(CommonUtils.join(conditions), values.toArray()) :
          from;
    }
  }
}

/*
 * Maps JDBC types to SQLite column type names, registers HQL functions rewritten into SQLite
 * syntax, and answers Hibernate's questions about what SQLite supports. Generated ids are read
 * back with last_insert_rowid() after an insert. Paging appends limit and offset parameters, with
 * the limit bound before the offset. Asking for the syntax to add or drop constraints throws
 * UnsupportedOperationException instead of returning SQL.
 */
package com.jalmenex.sam.hibernate.sqlite;

import java.sql.Types;

import org.hibernate.Hibernate;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.function.SQLFunctionTemplate;
import org.hibernate.dialect.function.StandardSQLFunction;
import org.hibernate.dialect.function.VarArgsSQLFunction;

/**
 * Hibernate dialect for SQLite: its column types, functions, identity columns and paging.
 */
public class SQLiteDialect extends Dialect {

	public SQLiteDialect() {
		// BIT and BOOLEAN both become integer columns, so boolean values are stored as numbers.
		registerColumnType(Types.BIT, "integer");
		registerColumnType(Types.BOOLEAN, "integer");
		registerColumnType(Types.TINYINT, "tinyint");
		registerColumnType(Types.SMALLINT, "smallint");
		registerColumnType(Types.INTEGER, "integer");
		registerColumnType(Types.BIGINT, "bigint");
		registerColumnType(Types.FLOAT, "float");
		registerColumnType(Types.REAL, "real");
		registerColumnType(Types.DOUBLE, "double");
		registerColumnType(Types.NUMERIC, "numeric");
		registerColumnType(Types.DECIMAL, "decimal");
		registerColumnType(Types.CHAR, "char");
		registerColumnType(Types.VARCHAR, "varchar");
		registerColumnType(Types.LONGVARCHAR, "longvarchar");
		registerColumnType(Types.DATE, "date");
		registerColumnType(Types.TIME, "time");
		registerColumnType(Types.TIMESTAMP, "timestamp");
		// All binary JDBC types share the blob column type.
		registerColumnType(Types.BINARY, "blob");
		registerColumnType(Types.VARBINARY, "blob");
		registerColumnType(Types.LONGVARBINARY, "blob");
		registerColumnType(Types.BLOB, "blob");
		registerColumnType(Types.CLOB, "clob");

		// Arguments are joined by || with no prefix or suffix, so concat(a, b, c) renders as
		// a||b||c.
		registerFunction("concat", new VarArgsSQLFunction(Hibernate.STRING, "", "||", ""));
		// ?1 and ?2 stand for the first and second arguments, so mod(x, 3) renders as x % 3.
		registerFunction("mod", new SQLFunctionTemplate(Hibernate.INTEGER, "?1 % ?2"));
		registerFunction("substr", new StandardSQLFunction("substr", Hibernate.STRING));
		// HQL substring is rendered with SQLite's substr name.
		registerFunction("substring", new StandardSQLFunction("substr", Hibernate.STRING));
		registerFunction("lower", new StandardSQLFunction("lower", Hibernate.STRING));
		registerFunction("upper", new StandardSQLFunction("upper", Hibernate.STRING));
		registerFunction("length", new StandardSQLFunction("length", Hibernate.LONG));
	}

	@Override
	public boolean supportsIdentityColumns() {
		return true;
	}

	@Override
	public boolean hasDataTypeInIdentityColumn() {
		return false;
	}

	@Override
	public String getIdentityColumnString() {
		// Because hasDataTypeInIdentityColumn is false, this string is used as the whole column
		// type, and SQLite treats an integer primary key as the rowid.
		return "integer";
	}

	@Override
	public String getIdentitySelectString() {
		// Gives the rowid of the last row inserted on the same connection.
		return "select last_insert_rowid()";
	}

	@Override
	public boolean supportsLimit() {
		return true;
	}

	@Override
	protected String getLimitString(String query, boolean hasOffset) {
		// For example, "select * from t" with an offset becomes "select * from t limit ? offset
		// ?".
		return query + (hasOffset ? " limit ? offset ?" : " limit ?");
	}

	@Override
	public boolean bindLimitParametersInReverseOrder() {
		// The limit is bound before the offset, matching the order of the placeholders built in
		// getLimitString.
		return true;
	}

	@Override
	public boolean supportsTemporaryTables() {
		return true;
	}

	@Override
	public String getCreateTemporaryTableString() {
		return "create temporary table if not exists";
	}

	@Override
	public boolean dropTemporaryTableAfterUse() {
		return false;
	}

	@Override
	public boolean supportsCurrentTimestampSelection() {
		return true;
	}

	@Override
	public boolean isCurrentTimestampSelectStringCallable() {
		return false;
	}

	@Override
	public String getCurrentTimestampSelectString() {
		return "select current_timestamp";
	}

	@Override
	public boolean supportsUnionAll() {
		return true;
	}

	@Override
	public boolean hasAlterTable() {
		return false;
	}

	@Override
	public boolean dropConstraints() {
		return false;
	}

	@Override
	public String getAddColumnString() {
		return "add column";
	}

	@Override
	public String getForUpdateString() {
		// An empty string means no locking clause is appended to selects.
		return "";
	}

	@Override
	public boolean supportsOuterJoinForUpdate() {
		return false;
	}

	@Override
	public String getDropForeignKeyString() {
		throw new UnsupportedOperationException("No drop foreign key syntax supported by SQLiteDialect");
	}

	@Override
	public String getAddForeignKeyConstraintString(String constraintName, String[] foreignKey, String referencedTable,
			String[] primaryKey, boolean referencesPrimaryKey) {
		throw new UnsupportedOperationException("No add foreign key syntax supported by SQLiteDialect");
	}

	@Override
	public String getAddPrimaryKeyConstraintString(String constraintName) {
		throw new UnsupportedOperationException("No add primary key syntax supported by SQLiteDialect");
	}

	@Override
	public boolean supportsIfExistsBeforeTableName() {
		return true;
	}

	@Override
	public boolean supportsCascadeDelete() {
		return false;
	}
}

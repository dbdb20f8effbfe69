package com.minetro.vitax.client.db;

import java.sql.Types;

import org.hibernate.dialect.DerbyDialect;

/**
 * Derby dialect of the client's database (persistence unit vita-X). Hibernate maps the entities'
 * java.util.UUID properties to BINARY, which DerbyDialect has no column type for.
 */
public class ClientDerbyDialect extends DerbyDialect {

    public ClientDerbyDialect() {
        super();
        registerColumnType(Types.BINARY, "varchar($l) for bit data");
    }
}

-- Data the BigQuery stand-in serves: each schema is a dataset of the stand-in's project.
CREATE SCHEMA sales;
CREATE TABLE sales.orders (id BIGINT PRIMARY KEY, customer VARCHAR(100), amount DOUBLE PRECISION,
  price NUMERIC(10, 2), paid BOOLEAN, ordered DATE, created TIMESTAMP WITH TIME ZONE);
INSERT INTO sales.orders VALUES
  (1, 'Ann', 12.5, 12.50, TRUE, DATE '2024-01-05', TIMESTAMP WITH TIME ZONE '2024-01-05 10:00:00+00'),
  (2, 'Bob', 7.25, 7.25, FALSE, DATE '2024-01-06', TIMESTAMP WITH TIME ZONE '2024-01-06 11:30:00+00'),
  (3, 'Cid', 30.0, 30.00, TRUE, DATE '2024-02-01', TIMESTAMP WITH TIME ZONE '2024-02-01 09:15:00+00'),
  (4, 'Ann', 4.75, 4.75, TRUE, DATE '2024-02-03', NULL);
CREATE TABLE sales.customers (name VARCHAR(100), city VARCHAR(100));
INSERT INTO sales.customers VALUES ('Ann', 'Riga'), ('Bob', 'Oslo'), ('Cid', 'Bern');

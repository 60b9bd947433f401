-- The sample database of project Sales: its adapter ShopDatabase.fa runs this script when it connects.
CREATE TABLE IF NOT EXISTS CUSTOMER(ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40));
CREATE TABLE IF NOT EXISTS ORDERS(ID INT PRIMARY KEY, CUSTOMER_ID INT REFERENCES CUSTOMER(ID), ITEM VARCHAR(40));
MERGE INTO CUSTOMER KEY(ID) VALUES (1, 'Ada', 'London'), (2, 'Grace', 'Arlington'), (3, 'Alan', 'Manchester');
MERGE INTO ORDERS KEY(ID) VALUES (1, 1, 'Notebook'), (2, 3, 'Pencil');

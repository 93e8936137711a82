-- Sample identity data (jBPM identity tables) that the stand-in host loads at boot
INSERT INTO JBPM_ID_GROUP (ID_, NAME_, TYPE_) VALUES (1, 'DG_INNOVACIO', 'organisation');
INSERT INTO JBPM_ID_GROUP (ID_, NAME_, TYPE_) VALUES (2, 'DG_PRESSUPOSTS', 'organisation');
INSERT INTO JBPM_ID_USER (ID_, CLASS_, NAME_, EMAIL_, PASSWORD_, NOM_, LLINATGES_, NIF_) VALUES (1, 'B', 'jsoler', 'jsoler@ibkey.example', 'jsoler', 'Joan', 'Soler Ferrer', '11111111H');
INSERT INTO JBPM_ID_USER (ID_, CLASS_, NAME_, EMAIL_, PASSWORD_, NOM_, LLINATGES_, NIF_) VALUES (2, 'B', 'mvidal', 'mvidal@ibkey.example', 'mvidal', 'Maria', 'Vidal Pons', '22222222J');
INSERT INTO JBPM_ID_USER (ID_, CLASS_, NAME_, EMAIL_, PASSWORD_, NOM_, LLINATGES_, NIF_) VALUES (3, 'B', 'apons', 'apons@ibkey.example', 'apons', 'Antoni', 'Pons Mas', '33333333P');
INSERT INTO JBPM_ID_USER (ID_, CLASS_, NAME_, EMAIL_, PASSWORD_, NOM_, LLINATGES_, NIF_) VALUES (4, 'B', 'convidat', 'convidat@ibkey.example', 'convidat', 'Carles', 'Roig Serra', '44444444A');
INSERT INTO JBPM_ID_USER (ID_, CLASS_, NAME_, EMAIL_, PASSWORD_, NOM_, LLINATGES_, NIF_) VALUES (5, 'B', 'rserra', 'rserra@ibkey.example', 'rserra', 'Rosa', 'Serra Coll', '55555555K');
INSERT INTO JBPM_ID_MEMBERSHIP (ID_, CLASS_, NAME_, ROLE_, USER_, GROUP_) VALUES (1, 'P', NULL, 'IBK_DIRECTOR', 1, 1);
INSERT INTO JBPM_ID_MEMBERSHIP (ID_, CLASS_, NAME_, ROLE_, USER_, GROUP_) VALUES (2, 'P', NULL, 'IBK_ENVIA_DIRECTOR', 2, 1);
INSERT INTO JBPM_ID_MEMBERSHIP (ID_, CLASS_, NAME_, ROLE_, USER_, GROUP_) VALUES (3, 'M', NULL, 'IBK_SIGNANT', 2, 1);
INSERT INTO JBPM_ID_MEMBERSHIP (ID_, CLASS_, NAME_, ROLE_, USER_, GROUP_) VALUES (4, 'P', NULL, 'IBK_ENVIA_DIRECTOR', 3, 1);
INSERT INTO JBPM_ID_MEMBERSHIP (ID_, CLASS_, NAME_, ROLE_, USER_, GROUP_) VALUES (5, 'P', NULL, 'CONVIDAT', 4, 2);
INSERT INTO JBPM_ID_MEMBERSHIP (ID_, CLASS_, NAME_, ROLE_, USER_, GROUP_) VALUES (6, 'P', NULL, 'IBK_ENVIA_DIRECTOR', 5, 2);
